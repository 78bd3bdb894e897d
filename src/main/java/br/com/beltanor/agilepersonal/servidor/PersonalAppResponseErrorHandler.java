/*
 * Wraps Spring's DefaultResponseErrorHandler for RestTemplate and adds debug logs of the status,
 * reason and body of every non-200 response.
 */
package br.com.beltanor.agilepersonal.servidor;

import android.util.Log;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;

public class PersonalAppResponseErrorHandler implements ResponseErrorHandler {

	private final DefaultResponseErrorHandler padrao = new DefaultResponseErrorHandler();

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		
		// A response counts as an error only if it is not 200 and the default handler also flags
		// it, so a 204, for example, is logged but passes.
		if (response.getStatusCode() != HttpStatus.OK) {
			Log.d("STATUS_CODE", response.getStatusCode()+"");
			Log.d("RESPONSE", response.getStatusText()+"");
			Log.d("BODY", response.getBody()+"");
			if (padrao.hasError(response)) {
		      return true;
		    }
		  }

		  return false;
	}

	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		Log.d("HANDLE_ERROR", "Response error {} {}. "+ response.getStatusCode() + " " + response.getStatusText());
		// Delegating lets the default handler throw its usual exception after the log line.
		padrao.handleError(response);
	}

}
