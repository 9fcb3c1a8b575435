package com.ixvenor.zcf.reader;

/**
 * Adds nothing to the library JsonResponse it extends.
 */
public class JsonResponse extends com.jalronor.net.JsonResponse {
}
