// Stand-in for the outside toolkit's contract of a managed bean.
package com.ibm.tivoli.itcam.toolkit.ai.management;

import javax.management.ObjectName;

public interface IManagementBean
{
    void initialize();

    boolean canExpire();

    boolean shouldBeExpired();

    void setExpired(boolean expired);

    void setObjectName(ObjectName objectName);

    ObjectName getObjectName();
}
