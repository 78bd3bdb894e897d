/*
 * Calls the app's REST server through Spring's RestTemplate with Jackson JSON conversion. Methods
 * that take login and senha send HTTP Basic headers to the url_base_server base; the overloads
 * without credentials call the url_base_local base instead. Every call builds its own
 * RestTemplate, most of them with 5-second connect and read timeouts, so requests share nothing
 * except the Context used to read the raw config resource. getTreinos, the authenticated
 * postTreino and getRecuperarSenha catch failures and return null, while getLogin and
 * postTreino(recurso, treino) let exceptions reach the caller.
 */
package br.com.beltanor.agilepersonal.servidor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Treino;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ServidorRestFulSpring {

	private Context context;
	/**
	 * Fixed endpoint that does not go through url(); the e-mail is appended as the last path
	 * segment.
	 */
	private static final String URL_RECUPERAR_SENHA = "http://203.0.113.10:13333/app/usuarios/recuperarsenha/";

	/**
	 * Leaves context null, so url() fails inside its try and yields the empty string;
	 * getRecuperarSenha is the one request method that doesn't depend on url().
	 */
	public ServidorRestFulSpring() {
	}

	public ServidorRestFulSpring(Context context) {
		this.context = context;
	}

	/**
	 * Reads the raw config on every call. isDesenv wins when both flags are set, and with both
	 * false or a failed load the result is the empty string. Callers append paths directly, so the
	 * configured bases must end with a slash.
	 */
	private String url(boolean isDesenv, boolean isHomologaProd) {
		String url = "";
		try {
			InputStream raw = context.getResources().openRawResource(
					R.raw.config);
			Properties properties = new Properties();
			properties.load(raw);
			raw.close();
			if(isDesenv){
				url = properties.getProperty("url_base_local");
			}else if(isHomologaProd){
				url = properties.getProperty("url_base_server");
			}
		} catch (Exception e) {
			// Erro ao carregar arquivo de configuração
		}
		return url;
	}

	/** Host e porta do servidor (url_base_server do config), que tambem serve as imagens. */
	public String hostServidor() {
		// getEncodedAuthority keeps only the host and optional port of the server base, dropping
		// scheme and path.
		return Uri.parse(url(false, true)).getEncodedAuthority();
	}

	/**
	 * JSON content type plus a Basic Authorization header built from login and senha.
	 */
	private HttpHeaders getHeaders(String login, String senha) {

		HttpAuthentication authHeader;
		HttpHeaders requestHeaders;
		authHeader = new HttpBasicAuthentication(login, senha);
		requestHeaders = new HttpHeaders();
		requestHeaders.setContentType(new MediaType("application", "json"));
		requestHeaders.setAuthorization(authHeader);
		return requestHeaders;
	}

	public Aluno getLogin(String recurso, String login, String senha)
			throws RestClientException {
		String url = "";

		// A non-empty recurso selects usuarios/{recurso}; null and empty both fall back to the
		// usuarios collection.
		if (recurso != null && !recurso.isEmpty()) {
			url = url(false, true) + "usuarios/" + recurso;
		} else {
			url = url(false, true) + "usuarios";
		}

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);

		HttpEntity<?> requestEntity = new HttpEntity<Object>(getHeaders(login,
				senha));

		// No custom error handler is set, so the default one throws on 4xx and 5xx responses and
		// the exception reaches the caller.
		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(
				new MappingJackson2HttpMessageConverter());
		ResponseEntity<Aluno> response = restTemplate.exchange(url,
				HttpMethod.GET, requestEntity, Aluno.class);

		Aluno aluno = response.getBody();
		if (aluno != null) {
			return aluno;
		}
		return null;
	}

	public List<Treino> getTreinos(String recurso, String login, String senha) {
		String url = "";

		if (recurso != null && !recurso.isEmpty()) {
			url = url(false, true) + "treinos/" + recurso;
		} else {
			url = url(false, true) + "treinos/";
		}

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);

		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(
				new MappingJackson2HttpMessageConverter());
		// The custom handler only adds logging; any exception is swallowed below, so null stands
		// for a failure, an empty body or an empty array alike.
		restTemplate.setErrorHandler(new PersonalAppResponseErrorHandler());
		try {
			HttpEntity<?> requestEntity = new HttpEntity<Object>(getHeaders(
					login, senha));

			ResponseEntity<Treino[]> response = restTemplate.exchange(url,
					HttpMethod.GET, requestEntity, Treino[].class);

			Treino[] resp = response.getBody();
			if (resp != null && resp.length > 0) {
				// Arrays.asList gives a fixed-size view of the array, so callers can't add or
				// remove items.
				List<Treino> treinos = Arrays.asList(resp);
				if (treinos != null && !treinos.isEmpty()) {
					return treinos;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Posts the workout as JSON to treinos/update and returns the server's version of it, or null
	 * after logging any failure.
	 */
	public Treino postTreino(Treino treino, String login, String senha){
		String url = url(false, true) + "treinos/update";
		
		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);
		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		restTemplate.setErrorHandler(new PersonalAppResponseErrorHandler());	
		try {
			HttpEntity<?> requestEntity  = new HttpEntity<Object>(treino, getHeaders(login, senha));
			
			ResponseEntity<Treino> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, Treino.class);
			
			Treino resp = response.getBody();
			if(resp != null){
				return resp;
			}
		} catch (Exception e) {
			Log.d("SEND_TREINO", "" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No credentials are sent and, despite the throws clause, failures are caught and turned into
	 * null.
	 */
	public Aluno getRecuperarSenha(String email) throws RestClientException {
		
		String url =  URL_RECUPERAR_SENHA + email;

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);
		
		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(
				new MappingJackson2HttpMessageConverter());
		restTemplate.setErrorHandler(new PersonalAppResponseErrorHandler());
		try {
			Aluno result = restTemplate.getForObject(url,
					Aluno.class);
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same path rule as the authenticated getLogin, but against url_base_local, without headers,
	 * using getForObject.
	 */
	public Aluno getLogin(String recurso) throws RestClientException {
		String url = "";

		if (recurso != null && !recurso.isEmpty()) {
			url = url(true, false) + "usuarios/" + recurso;
		} else {
			url = url(true, false) + "usuarios";
		}

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);

		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(
				new MappingJackson2HttpMessageConverter());
		Aluno aluno = restTemplate.getForObject(url, Aluno.class);
		if (aluno != null) {
			return aluno;
		}
		return null;
	}

	/**
	 * Local, credential-free counterpart of getTreinos with the same null-on-failure rule.
	 */
	public List<Treino> getTreinos(String recurso) {
		String url = "";

		if (recurso != null && !recurso.isEmpty()) {
			url = url(true, false) + "treinos/" + recurso;
		} else {
			url = url(true, false) + "treinos/";
		}

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		requestFactory.setReadTimeout(5000);
		requestFactory.setConnectTimeout(5000);

		RestTemplate restTemplate = new RestTemplate(requestFactory);
		restTemplate.getMessageConverters().add(
				new MappingJackson2HttpMessageConverter());
		restTemplate.setErrorHandler(new PersonalAppResponseErrorHandler());
		try {
			ResponseEntity<Treino[]> response = restTemplate.getForEntity(url,
					Treino[].class);
			Treino[] resp = response.getBody();
			if (resp != null && resp.length > 0) {
				List<Treino> treinos = Arrays.asList(resp);
				if (treinos != null && !treinos.isEmpty()) {
					return treinos;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * recurso is appended straight to the base with no treinos/ prefix. This template uses default
	 * request settings, so the 5-second timeouts are not set, and errors propagate as exceptions;
	 * a normal return yields "ok".
	 */
	public String postTreino(String recurso, Treino treino){
		String url = "";

		if (recurso != null && !recurso.isEmpty()) {
			url = url(true, false) + recurso;
		} else {
			url = url(true, false);
		}
		
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		ResponseEntity<Treino> response = restTemplate.postForEntity( url, treino, Treino.class);
		
		if(response != null){
			return "ok";
		}
		return null;
	}
}
