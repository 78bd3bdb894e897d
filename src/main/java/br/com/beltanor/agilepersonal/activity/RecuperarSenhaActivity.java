/*
 * Password-recovery screen: the user types an e-mail, and when the field is filled and a
 * connection is available, the request goes to RecuperarSenhaController. The mode comes from the
 * integer "login" extra, read once in onCreate. Mode 1 asks for a password change, mode 2 sends
 * the password to the e-mail, and any other value, including 0 when no extras are passed, does
 * nothing. The nested AsyncTask wraps a server lookup of the student by e-mail and reports the
 * outcome through alerts while a progress dialog is shown.
 */
package br.com.beltanor.agilepersonal.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.controller.RecuperarSenhaController;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;
import br.com.beltanor.agilepersonal.util.Util;

public class RecuperarSenhaActivity extends AppCompatActivity {

    private ActionBar mActionBar;
    private Button mButtonRecuperarSenha;
    private EditText mEditEmailRecuperarSenha;
    private ProgressDialog mProgressDialog;
    private RecuperarSenhaController recuperarSenhaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha);

        recuperarSenhaController = new RecuperarSenhaController(this);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle("Agile Personal");
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mButtonRecuperarSenha = findViewById(R.id.button_recuperar_senha);
        mEditEmailRecuperarSenha = findViewById(R.id.edit_email_recuperar_senha);

        Bundle extras = getIntent().getExtras();
        // The value is final so the click listener can capture it; when extras exist but lack the
        // "login" key, getInt also yields 0.
        final int key = extras != null ? extras.getInt("login") : 0;

        /* Mandar a senha caso td tenha correto */
        mButtonRecuperarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validaCampo()) {
                    // The connection check runs only after the e-mail field passes validation, so
                    // an empty field shows the field error and no network alert.
                    if ( Util.verificaConexao(RecuperarSenhaActivity.this) ) {
                        /* Enviar um email para o respectivo email pegando do local do Banco de dados,
                        ou solicitar mudar.
                         */
                        enviaSenha(key,mEditEmailRecuperarSenha.getText().toString().trim());
                    } else {
                        // Without a connection the request is not attempted, and a Wi-Fi-off alert
                        // is shown instead.
                        Util.messageAlert(RecuperarSenhaActivity.this,"Sem conexão","Por favor verifique sua conexão com a internet",
                                R.drawable.wifi_off);
                    }
                }
            }
        });

    }

    private int enviaSenha(int key,String email) {

     int resultadoOperacao = 0;

        // Only the mode 2 branch shows alerts here. An exception message from enviarSenha is shown
        // as it is, and a false result shows nothing.
        switch (key) {
            case 1 :
                /* Solicitar a mudança */
                recuperarSenhaController.solicitarMudancaSenha(this,email);
                break;
            case 2 :
                /* Pegar a senha no banco de dados local e mandar no email */
                try {
                    if ( recuperarSenhaController.enviarSenha(this,email) ) {
                        Util.messageAlert(this,"Recuperar senha",
                                "Sua senha foi enviada para se e-mail. Por favor verifique sua caixa de entrada",
                                R.drawable.check_blue);
                    }
                } catch (IllegalArgumentException ex ) {
                    Util.messageAlert(this,"Recuperar senha",ex.getMessage(),R.drawable.alert);
                }

                break;
        }
        return resultadoOperacao;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private boolean validaCampo() {

        if ( !Util.validaEdit(this.mEditEmailRecuperarSenha) ) {
           this.mEditEmailRecuperarSenha.setError("Campo obrigatório");
           return false;
        }

        return true;
    }

    private class TaskRecuperarSenha extends AsyncTask<Void,Void,Integer> {

        /**
         * Result codes returned by doInBackground and matched in onPostExecute; 0 is outside this
         * set and means there is no outcome to report.
         */
        private static final int SUCESSO = 1;
        private static final int TIMEOUT = 2;
        private static final int USUARIO_INVALIDO = 3;
        private ServidorRestFulSpring servidor = new ServidorRestFulSpring(RecuperarSenhaActivity.this);
        private Aluno aluno;

        @Override
        protected void onPreExecute() {
           // The dialog is shown with cancelable set to false, so it stays open until
           // onPostExecute dismisses it.
           runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = ProgressDialog.show(RecuperarSenhaActivity.this,"Recuperar Senha",
                            "Por favor aguarde. Carregando...",false,false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // If the e-mail field is empty, no server lookup is made and 0 is returned.
            if(validaCampo()) {
                String email = mEditEmailRecuperarSenha.getText().toString();
                // A non-null student from the server counts as success and is kept in the field
                // for onPostExecute to use; null means no user matches the e-mail.
                aluno = servidor.getRecuperarSenha(email);
                try {
                    if (aluno != null ) {
                      return SUCESSO;
                    } else {
                        return USUARIO_INVALIDO;
                    }
                } catch (IllegalArgumentException ex) {
                    final String mensagem = ex.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(RecuperarSenhaActivity.this,"Recuperar senha",mensagem,R.drawable.alert);
                        }
                    });
                }
            }
            // Reached when validation fails; onPostExecute then matches no case and only closes
            // the dialog.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            switch (result) {
                // The student found in the background is passed to a new controller, which sends
                // the password to that student.
                case SUCESSO :
                    // Enviar a senha para o email
                    new RecuperarSenhaController(RecuperarSenhaActivity.this)
                            .enviarSenha(RecuperarSenhaActivity.this,aluno);
                    break;
                case TIMEOUT :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(RecuperarSenhaActivity.this,"Atenção!",
                                    "Desculpe, no momento o servidor está fora do ar.",
                                    R.drawable.alert);
                        }
                    });
                    break;
                case USUARIO_INVALIDO :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(RecuperarSenhaActivity.this,"Recuperar senha",
                                    "Usuário inválido.",R.drawable.login_password);
                        }
                    });
                    break;
            }

            // Dismissal runs after the switch whatever the result, including the unmatched 0, so
            // the dialog closes in every case.
            mProgressDialog.dismiss();

        }
    }

}
