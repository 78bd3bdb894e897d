/*
 * Sends plain-text e-mails over SMTP from an Android screen without blocking the UI thread. Each
 * public execute method starts an AsyncTask that shows a progress dialog the user can't cancel.
 * The task sends in the background through a JavaMail session built from the raw config resource,
 * then reports the outcome with Util dialogs back on the UI thread. config() both builds the SMTP
 * properties and stores the sender account in email and senha; the Authenticator and the From
 * header read those fields afterwards, so config() has to run before a message is built.
 */
package br.com.beltanor.agilepersonal.emailconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.util.Util;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailConfig {

	/**
	 * Sender account filled by config(); these keep their previous values when loading fails.
	 */
	private String email = "";
	private String senha = "";
	private Session session;
	private Context context;
	/**
	 * Shared by both tasks: each onPreExecute stores its dialog here, and each onPostExecute
	 * dismisses whatever the field holds at that moment.
	 */
	private ProgressDialog mProgressDialog;

	public EmailConfig(Context context) {
		this.context = context;
	}

	/**
	 * The context passed to the constructor must be an Activity for this path, because the task
	 * casts it to show the failure dialog.
	 */
	public void executeSendEmail(String email, String assunto, String msg) {
		new SendEmailTask(email, assunto, msg).execute();
	}
	
	public void executeSendEmailSenha(Activity activity, String email, String assunto, String msg) {
		new SendEmailSenhaTask(activity, email, assunto, msg).execute();
	}

	/**
	 * Reads the raw config, copies username and password into the fields, and maps host, ports,
	 * socket factory class and the auth flag onto JavaMail keys. Any failure is swallowed and the
	 * partly filled result is returned. A missing key also lands there: Properties, as a
	 * Hashtable, rejects a null value in put, so the keys after it stay unset.
	 */
	private Properties config() {

		Properties props = new Properties();
		try {

			InputStream raw = context.getResources().openRawResource(
					R.raw.config);
			Properties properties = new Properties();
			properties.load(raw);
			raw.close();
			this.email = properties.getProperty("username");
			this.senha = properties.getProperty("password");

			props.put("mail.smtp.host", properties.getProperty("host"));
			props.put("mail.smtp.socketFactory.port", properties.getProperty("port_socket_factory"));
			props.put("mail.smtp.socketFactory.class", properties.getProperty("socket_factory_class"));
			props.put("mail.smtp.auth", properties.getProperty("enable"));
			props.put("mail.smtp.port", properties.getProperty("port"));

		} catch (Exception e) {
			//Erro ao carregar arquivo de configuração
		}
		return props;
	}

	private boolean sendEmail(String email, String assunto, String msg) {

		// config() is evaluated as the argument, so the fields are loaded before setFrom reads
		// this.email; the Authenticator reads them only when the transport asks for credentials.
		this.session = Session.getDefaultInstance(config(),
				new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(EmailConfig.this.email, EmailConfig.this.senha);
					}
				});
		try {
			if (this.session != null) {
				Message message = new MimeMessage(this.session);
				message.setFrom(new InternetAddress(this.email));
				message.addRecipient(Message.RecipientType.TO,
						new InternetAddress(email));
				message.setSubject(assunto);
				message.setText(msg);
				// Transport.send blocks on the network, which is why this method is called only
				// from doInBackground.
				Transport.send(message);
				return true;
			}

		} catch (MessagingException e) {
			//Falha ao enviar e-mail 
		}
		return false;
	}
	
	/**
	 * Same steps as sendEmail; the only difference is that a send failure prints its stack trace.
	 */
	private boolean sendEmailSenha(String email, String assunto, String msg) {

		this.session = Session.getDefaultInstance(config(),
				new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(EmailConfig.this.email, EmailConfig.this.senha);
					}
				});
		try {
			if (this.session != null) {
				Message message = new MimeMessage(this.session);
				message.setFrom(new InternetAddress(this.email));
				message.addRecipient(Message.RecipientType.TO,
						new InternetAddress(email));
				message.setSubject(assunto);
				message.setText(msg);
				Transport.send(message);
				return true;
			}

		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return false;
	}

	private class SendEmailTask extends AsyncTask<Void, Void, Boolean> {

		private String email;
		private String assunto;
		private String msg;

		public SendEmailTask(String email, String assunto, String msg) {
			this.email = email;
			this.assunto = assunto;
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			// Cancelable is false, so the dialog stays up until onPostExecute dismisses it.
			mProgressDialog = ProgressDialog.show(context,
					"Notificando seu Personal", "Por favor aguarde...", false,
					false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmail(this.email, this.assunto, this.msg);
		}

		@Override
		protected void onPostExecute(Boolean enviado) {
			mProgressDialog.dismiss();
			if (enviado) {
				Util.messageTreinoDiario(context);
			} else {
				// The context is cast here, so a context that isn't an Activity throws
				// ClassCastException on the failure path.
				Util.messageAlert((Activity) context, "Atenção!", "Não foi possível notificar seu Personal. Por favor tente novamente.", R.drawable.alert);
			}
		}
	}
	
	private class SendEmailSenhaTask extends AsyncTask<Void, Void, Boolean> {

		private String email;
		private String subject;
		private String message;
		private Activity activity;

		public SendEmailSenhaTask(Activity activity, String email, String subject, String message) {
			this.activity = activity;
			this.email = email;
			this.subject = subject;
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context,
					"Enviando email", "Por favor aguarde...", false,
					false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return sendEmailSenha(this.email, this.subject, this.message);
		}

		@Override
		protected void onPostExecute(Boolean enviado) {
			// The result dialog goes on the activity passed in, and the progress dialog is
			// dismissed after it is shown.
			if (enviado) {
				Util.messageAlert(activity, "Recuperação de senha", "Solicitação para recuperação de senha envinda com sucesso. Em até 2 horas enviaremos para seu email as inforamções necessárias. Por favor agurade nosso contato. Obrigado!", R.drawable.check_blue);
			} else {
				Util.messageAlert(activity, "Recuperação de senha", "Não foi possível enviar o e-mail. Por favor tente novamente.", R.drawable.alert);
			}
			mProgressDialog.dismiss();
		}
	}
}
