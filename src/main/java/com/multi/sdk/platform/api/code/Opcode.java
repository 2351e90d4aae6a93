/*
 * Immutable triple of an operation code, an error code and a message. The package-private
 * constructor means only code in this package, such as OpcodeList, can create instances.
 */
package com.multi.sdk.platform.api.code;

public class Opcode {

    private final int opcode;
    private final int errorCode;
    private final String msg;

    Opcode(int opcode, int errorCode, String msg) {
        this.opcode = opcode;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getOpcode() {
        return opcode;
    }

    public int getErrorCode() {
        return errorCode;
    }


    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Prints under the label OpcodeEntity, not Opcode.
        return "OpcodeEntity{" +
                "opcode=" + opcode +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
