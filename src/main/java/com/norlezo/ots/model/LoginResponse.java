/*
 * Bundles the authenticate request with the authentication and filter-options responses, and
 * copies error state and token expiration from whichever inner response decides the outcome. The
 * filter-options response takes precedence when present. Otherwise the authenticate response is
 * used. With neither, the inherited error fields keep their defaults. The no-argument constructor
 * leaves all three parts null.
 */
package com.norlezo.ots.model;

import com.norlezo.ots.api.model.AbstractResponse;
import com.norlezo.ots.api.model.AuthenticateRequest;
import com.norlezo.ots.api.model.AuthenticateResponse;
import com.norlezo.ots.api.model.FilterOptionsResponse;

public class LoginResponse extends AbstractResponse {
	private final AuthenticateRequest authenticateRequest;
	private final AuthenticateResponse authenticateResponse;
	private final FilterOptionsResponse filterOptionsResponse;
	
	public LoginResponse() {
		authenticateRequest = null;
		authenticateResponse = null;
		filterOptionsResponse = null;
	}
	
	public LoginResponse(AuthenticateRequest authenticateRequest, AuthenticateResponse authenticateResponse, FilterOptionsResponse filterOptionsResponse) {
		// When both responses are non-null, this branch is skipped and the filter-options
		// response's error fields are copied instead.
		if (authenticateResponse != null && filterOptionsResponse == null) {
			this.setError(authenticateResponse.isError());
			this.setErrorDetails(authenticateResponse.getErrorDetails());
			this.setErrorMessageHTML(authenticateResponse.getErrorMessageHTML());
			this.setAccessTokenExpiration(authenticateResponse.getAccessTokenExpiration());
		} else if (filterOptionsResponse != null) {
			this.setError(filterOptionsResponse.isError());
			this.setErrorDetails(filterOptionsResponse.getErrorDetails());
			this.setErrorMessageHTML(filterOptionsResponse.getErrorMessageHTML());
			this.setAccessTokenExpiration(filterOptionsResponse.getAccessTokenExpiration());
		}
		this.authenticateRequest = authenticateRequest;
		this.authenticateResponse = authenticateResponse;
		this.filterOptionsResponse = filterOptionsResponse;
	}
	
	public AuthenticateRequest getAuthenticateRequest() {
		return authenticateRequest;
	}
	
	public AuthenticateResponse getAuthenticateResponse() {
		return authenticateResponse;
	}
	
	public FilterOptionsResponse getFilterOptionsResponse() {
		return filterOptionsResponse;
	}
}
