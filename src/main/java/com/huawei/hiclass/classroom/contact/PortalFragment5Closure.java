/*
 * AspectJ around closure: run casts its three saved state slots, the PortalFragment$5 instance,
 * the clicked View and the JoinPoint, then calls onClickAroundBody and returns null.
 */
package com.huawei.hiclass.classroom.contact;

import org.aspectj.runtime.internal.AroundClosure;

public class PortalFragment5Closure extends AroundClosure
{
  public PortalFragment5Closure(Object[] args) 
  {
    
super(args);
  }
  
  @Override
  public Object run(Object[] args) 
  {
    Object[] state = this.state;
    PortalFragment$5.onClickAroundBody((PortalFragment$5)state[0], 
              ((android.view.View)state[1]), 
              ((org.aspectj.lang.JoinPoint)state[2]));
    return null;
  }
}
