package com.ibm.tivoli.itcam.dc.imsconnect;

/** The host's interaction spec, with the verb SYNC_SEND_RECEIVE. */
public class IMSInteractionSpec
{
    public int getInteractionVerb()
    {
        return 1;
    }
}
