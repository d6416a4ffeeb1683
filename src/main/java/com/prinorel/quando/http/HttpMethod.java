/*
 * HTTP verbs; the connector sends each constant's name as the method.
 */
package com.prinorel.quando.http;

public enum HttpMethod {
	GET,
	POST,
	PUT,
	DELETE
}
