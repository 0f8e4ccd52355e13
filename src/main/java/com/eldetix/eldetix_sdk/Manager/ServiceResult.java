/*
 * Maps result numbers to outcomes by declaration order, so 0 is ACCEPTED, 1 REJECTED, 2 SUCCESS
 * and 3 FAIL; convert returns null for anything else, such as 4 or -1.
 */
package com.eldetix.eldetix_sdk.Manager;

public enum ServiceResult {
    ACCEPTED,   //REQUEST ACCEPTED
    REJECTED,
    SUCCESS,
    FAIL;

    /**
     * 通过序号返回枚举ServiceResult
     * @param result 返回码
     * @return ServiceResult
     */
    public static ServiceResult convert(int result) {
        ServiceResult serviceResult = null;
        for (ServiceResult sr: ServiceResult.values()) {
            if (sr.ordinal() == result) {
                serviceResult = sr;
                break;
            }
        }
        return serviceResult;
    }
}
