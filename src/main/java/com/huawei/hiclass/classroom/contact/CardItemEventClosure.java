/*
 * AspectJ around closure for a card video click. run unpacks the six saved state slots, unboxing
 * the int argument with Conversions.intValue, passes them to handleCardVideoClick together with
 * the JoinPoint, and returns null.
 */
package com.huawei.hiclass.classroom.contact;

import com.huawei.hiclass.classroom.ui.adapter.ContactListAdapter;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CardItemEventClosure extends AroundClosure
{
  public CardItemEventClosure(Object[] args) 
  {
    
super(args);
  }
  
  @Override
  public Object run(Object[] args) 
  {
    Object[] state = this.state;
    PortalFragment.CardItemEventListenerImpl.handleCardVideoClick(
              ((PortalFragment.CardItemEventListenerImpl)state[0]), 
              ((android.view.View)state[1]), 
              ((com.huawei.hiclass.persist.model.EnContactInfo)state[2]), 
              Conversions.intValue(state[3]), 
              ((ContactListAdapter.OnDeviceNumberListener)state[4]), 
              ((org.aspectj.lang.JoinPoint)state[5]));
    return null;
  }
}
