package com.ibm.tivoli.itcam.dc.ctg.access;

/**
 * What instrumentation adds to the host's ECI request class: access to its call type, extend
 * mode, names and COMMAREA with its lengths, and the cdn* fields in which the data collector keeps
 * the original COMMAREA, the start time and whether the inbound side was handled.
 */
public interface ICTGRequest
{
    int _itcam_getCall_Type();

    int _itcam_getExtend_Mode();

    String _itcam_getProgram();

    String _itcam_getServer();

    String _itcam_getTransid();

    int _itcam_getCommarea_Length();

    void _itcam_setCommarea_Length(int length);

    byte[] _itcam_getCommarea();

    void _itcam_setCommarea(byte[] commarea);

    boolean isCommareaInboundLength();

    int getCommareaInboundLength();

    boolean isCommareaOutboundLength();

    int getCommareaOutboundLength();

    void setCommareaOutboundLength(int length);

    long getcdnStartTime();

    void setcdnStartTime(long time);

    boolean getcdnEndGpsCalled();

    void setcdnEndGpsCalled(boolean called);

    byte[] getcdnOrigCommarea();

    void setcdnOrigCommarea(byte[] commarea);

    int getcdnOrigCommAreaLength();

    void setcdnOrigCommAreaLength(int length);

    int getcdnOrigCommAreaOutboundLength();

    void setcdnOrigCommAreaOutboundLength(int length);
}
