/*
 * Two-state connection flag shared by components and their sensors. convert turns a numeric code
 * into one of the two states.
 */
package com.eldetix.eldetix_sdk.Component;

/**
 * @description: 本类描述连接状态;
 *
 */
public enum ConnStatus {
        DISCONNECTED,
        CONNECTED;
        /**
         * 转换
         *
         * @param param 参数
         * @return {@link ConnStatus}
         */
        public static ConnStatus convert(int param) {
                // Matches on ordinal: 0 gives DISCONNECTED and 1 gives CONNECTED. Any other value,
                // such as 2 or -1, keeps this DISCONNECTED default.
                ConnStatus status = ConnStatus.DISCONNECTED;

                for (ConnStatus connStatus :ConnStatus.values()) {
                        if ( connStatus.ordinal() == param ) {
                                status = connStatus;
                                break;
                        }
                }

                return status;

        }
}
