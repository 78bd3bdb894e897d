/*
 * Static Android helpers: one checks network connectivity, three build and show AlertDialogs, and
 * one validates an EditText. Each dialog helper creates its dialog and shows it immediately, so it
 * needs a Context that can still show windows. The restart dialog also launches
 * SplashScreenActivity from the given activity.
 */
package br.com.beltanor.agilepersonal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.activity.SplashScreenActivity;

public class Util {
	
	public static boolean verificaConexao(final Activity activity) {
		boolean conectado = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The result is true only when an active network exists and reports itself both available
		// and connected. When there is no active network, the null check stops the evaluation
		// before the other calls, and the result is false.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {

			conectado = true;

		} else {
			conectado = false;
		}

		return conectado;
	}
	
	public static void messageSucessoFotoAluno(final Activity activity, String titulo, String msg, int img) {

		AlertDialog.Builder alerta = new AlertDialog.Builder(activity);
		alerta.setTitle(titulo);
		alerta.setMessage(msg);
		alerta.setIcon(img);
		
		// A null listener means the negative button only dismisses the dialog.
		alerta.setNegativeButton("Reiniciar Depois", null);
		alerta.setPositiveButton("Reiniciar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// This starts the splash screen on top of the current activity without
						// finishing it, so the caller stays on the back stack.
						Intent intent = new Intent(activity,
								SplashScreenActivity.class);
						activity.startActivity(intent);


					}
				});
		AlertDialog alert = alerta.create();
		alert.show();

	}

	public static void messageAlert(Activity activity, String titulo,
			String mensagem, int imagem) {
		
		AlertDialog.Builder alerta = new AlertDialog.Builder(activity);

		alerta.setTitle(titulo);
		alerta.setMessage(mensagem);
		alerta.setIcon(imagem);

		alerta.setPositiveButton("Ok", null);
		AlertDialog a = alerta.create();
		a.show();

	}
	
	/**
	 * Unlike the other dialogs, this one takes a plain Context. Its title, text and check icon are
	 * fixed.
	 */
	public static void messageTreinoDiario(Context context){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		
		String titulo = "Treino diário";
		String mensagem = "Parabéns! Você acaba de notificar ao seu personal que finalizou seu treino diário";
		
		dialog.setTitle(titulo);
		dialog.setMessage(mensagem);
		dialog.setIcon(R.drawable.check_blue);
		
		dialog.setPositiveButton("Ok", null);
		AlertDialog a = dialog.create();
		a.show();
	}
	
	public static boolean validaEdit(EditText edit){
		
		boolean isValido = true;
		
		if(edit == null){
			isValido = false;
		} else if(edit.getText().toString().trim() == null || edit.getText().toString().trim().isEmpty()){
			isValido = false;
		}
		
		return isValido;
	}

	
}
