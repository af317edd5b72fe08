// Stand-in for the Tencent MTA API-call record: holds what the app sets; StatService ignores it.
package com.tencent.stat;

public class StatAppMonitor {
    private final String interfaceName;
    private long millisecondsConsume;
    private int returnCode;
    private long respSize;
    private int resultType;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setRespSize(long respSize) {
        this.respSize = respSize;
    }

    /** 0 for success, 1 for failure (as the app uses it). */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return "StatAppMonitor{" + interfaceName + ", ms=" + millisecondsConsume + ", code=" + returnCode
                + ", size=" + respSize + ", result=" + resultType + "}";
    }
}
