package com.draratro.seconddisplay.common.http;

/**
 * Failure categories carried by HttpException; the numbered entries mirror HTTP status codes, and
 * the rest describe client-side failures.
 */
public enum HttpResponse {
    /** OK */
    OK,
    /** BadRequest (400) */
    BadRequest,
    /** Forbidden (403) */
    Forbidden,
    /** NotFound (404) */
    NotFound,
    /** NotAcceptable (406) */
    NotAcceptable,
    /** RequestTimeout (408) */
    RequestTimeout,
    /** InternalServerError (500) */
    InternalServerError,
    /** NotImplemented (501) */
    NotImplemented,
    /** ServiceUnavailable (503) */
    ServiceUnavailable,
    /** Unknown */
    Unknown,
    /** NetworkError */
    NetworkError,
    /** ApplicationError */
    ApplicationException,
    /** SocketTimeoutError */
    SocketTimeoutError,
    /** SSL Exception */
    SSLException;
}
