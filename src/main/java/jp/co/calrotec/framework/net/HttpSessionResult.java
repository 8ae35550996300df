/*
 * Result codes passed to HttpSessionManagerCallback: negative values are this library's own
 * failures, and positive values match the HTTP status codes with the same number.
 */
package jp.co.calrotec.framework.net;

public class HttpSessionResult {
    /**
     * Also the status a task reports when it read none.
     */
    public final static int ConnectionError = -1;
    public final static int ParameterError = -2;
    public final static int ResponseFormatError = -3;
    public final static int Success = 200;
    public final static int SuccessCreated = 201;
    public final static int SuccessPartial = 206;
    public final static int SuccessReset = 205;
    public final static int SuccessNoContents = 204;
    public final static int SuccessNotModified = 304;
    public final static int BadRequestError = 400;
    public final static int NotFoundError = 404;
    public final static int InternalError = 500;
}
