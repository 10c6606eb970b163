/*
 * Represents the outcome of an API call as a closed set of states: loading, success with a
 * payload, or an error with or without a message and code. The private constructors on ApiResponse
 * and Error mean only classes nested here can extend them. A check against Loading, Success,
 * ErrorWithCode and EmptyError therefore covers every case.
 */
package com.dravovik.loanemicalc.common.api;

import androidx.annotation.Keep;

@Keep
public abstract class ApiResponse<Response> {
    private ApiResponse() {
    }

    public static final class Loading<Response> extends ApiResponse<Response> {
    }

    public static final class Success<Response> extends ApiResponse<Response> {
        public Success(Response response, String message, int statusCode) {
            this.response = response;
            this.message = message;
            this.statusCode = statusCode;
        }

        private final Response response;
        private final String message;
        private final int statusCode;


        /**
         * Only the payload has a getter. The message and status code passed to the constructor are
         * stored but not readable from outside.
         */
        public final Response getResponse() {
            return response;
        }

    }

    public static abstract class Error<Response> extends ApiResponse<Response> {
        private Error() {
        }

        public static final class ErrorWithCode<Response> extends ApiResponse.Error<Response> {
            public ErrorWithCode(String message, Integer statusCode) {
                this.message = message;
                this.statusCode = statusCode;
            }

            private final String message;
            /**
             * Boxed Integer, so an error can carry null as its status code.
             */
            private final Integer statusCode;

            public final String getMessage() {
                return message;
            }

            public final Integer getStatusCode() {
                return statusCode;
            }
        }

        public static final class EmptyError<Response> extends ApiResponse.Error<Response> {
        }
    }
}
