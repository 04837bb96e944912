/*
 * AspectJ around closure: run casts its three saved state slots, the PortalFragment$6 instance,
 * the clicked View and the JoinPoint, then calls onClickAroundBody and returns null.
 */
package com.huawei.hiclass.classroom.contact;

import org.aspectj.runtime.internal.AroundClosure;

public class PortalFragment6Closure extends AroundClosure
{
  public PortalFragment6Closure(Object[] args) 
  {
    
super(args);
  }
  
  @Override
  public Object run(Object[] args) 
  {
    Object[] state = this.state;
    PortalFragment$6.onClickAroundBody((PortalFragment$6)state[0], 
              ((android.view.View)state[1]), 
              ((org.aspectj.lang.JoinPoint)state[2]));
    return null;
  }
}
