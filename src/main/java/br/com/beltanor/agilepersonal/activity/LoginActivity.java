/*
 * Signs a student in against the REST server and fills local storage before opening the dashboard.
 * Clicking Entrar checks connectivity, then validaEdit, then runs LoginTask. onPreExecute shows a
 * blocking progress dialog. doInBackground logs in, optionally saves the remember flag, stores the
 * student, downloads the photo, saves the trainings, fetches the exercise gifs and returns a
 * status code. onPostExecute turns that code into the dashboard or an alert, then dismisses the
 * dialog. The forgot-password link opens RecuperarSenhaActivity with the extra "login" set to 1.
 */
package br.com.beltanor.agilepersonal.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.arquivo.AlunoArquivo;
import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.beans.LembrarSenha;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.LembrarSenhaController;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.dao.ExercicioDAO;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;
import br.com.beltanor.agilepersonal.util.Util;

import com.garmevex.libs.OmegaCenterIconButton;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

public class LoginActivity extends AppCompatActivity {

    private EditText mEditEmail;
    private TextInputEditText mEditSenha;
    private CheckBox mCheckBoxLembrarSenha;
    private OmegaCenterIconButton mButtonEntrar;
    private TextView mTextRecuperarSenha;
    private ProgressDialog mProgressDialog;
    private LembrarSenhaController lembrarSenhaController;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mButtonEntrar = findViewById(R.id.button_entrar_login);
        mTextRecuperarSenha = findViewById(R.id.text_esqueceu_senha_login);
        mEditEmail = findViewById(R.id.edit_email_login);
        mEditSenha = findViewById(R.id.edit_senha_login);
        mCheckBoxLembrarSenha = findViewById(R.id.checkbox_lembrar_senha);
        mActionBar = getSupportActionBar();
        mActionBar.hide();
        lembrarSenhaController = new LembrarSenhaController(this);
        mButtonEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields, so an offline user sees the "Sem
                // conexão" alert even with empty fields.
                if (Util.verificaConexao(LoginActivity.this)) {
                    if (validaEdit()) {
                        new LoginTask().execute();
                    }
                } else {
                    Util.messageAlert(LoginActivity.this, "Sem conexão", "Por favor verifique sua conexão com a internet.",
                            R.drawable.wifi_off);
                }
            }
        });
        mTextRecuperarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RecuperarSenhaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("login", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The email goes through Util.validaEdit, while the password is checked directly as trimmed
     * and non-empty, so a password of only spaces is rejected. It stops at the first failing
     * field.
     */
    private boolean validaEdit() {
        if (!Util.validaEdit(mEditEmail)) {
            mEditEmail.setError("Campo obrigatório");
            return false;
        } else if (mEditSenha.getText().toString().trim() == null || mEditSenha.getText().toString().trim().isEmpty()) {
            mEditSenha.setError("Campo obrigatório");
            return false;
        }
        return true;
    }

    /**
     * Returns one of four status codes: 1 for success, 2 when the server times out or refuses the
     * connection, 3 for an HTTP client error, and 0 for anything else. The 0 cases are no student
     * returned, a non-positive saved id, and other RestClientExceptions.
     */
    private class LoginTask extends AsyncTask<Void, Void, Integer> {

        private static final int SUCESSO = 1;
        private static final int TIMEOUT = 2;
        private static final int USUARIO_INVALIDO = 3;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step completes.
         */
        private Aluno alunoSalvo;
        private ServidorRestFulSpring servidor;
        private AlunoController alunoController;
        private AlunoArquivo alunoArquivo;
        private ExercicioArquivo exercicioArquivo;

        /**
         * Runs when the click handler calls new LoginTask(), so all helpers are built on the UI
         * thread before execute.
         */
        public LoginTask() {
            this.servidor = new ServidorRestFulSpring(LoginActivity.this);
            this.alunoController = new AlunoController(LoginActivity.this);
            this.alunoArquivo = new AlunoArquivo(LoginActivity.this);
            this.exercicioArquivo = new ExercicioArquivo(LoginActivity.this);
        }

        @Override
        protected void onPreExecute() {
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both false flags make the dialog indeterminate and not cancelable, so the
                    // user cannot dismiss it while the task runs. Only the dismiss at the end of
                    // onPostExecute closes it.
                    mProgressDialog = ProgressDialog.show(LoginActivity.this, "LOGIN",
                            "Por favor aguarde. Carregando...", false, false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String email = mEditEmail.getText().toString().trim();
                String senha = mEditSenha.getText().toString().trim();
                // The first argument joins the email and password with a slash. Both are also
                // passed separately.
                Aluno aluno = servidor.getLogin(email + "/" + senha, email, senha);
                if (aluno != null) {
                    // The remember flag is saved only when the checkbox is ticked and the server
                    // returned a student. An unticked box writes nothing here.
                    if (mCheckBoxLembrarSenha.isChecked()) {
                        LembrarSenha lembrarSenha = new LembrarSenha();
                        lembrarSenha.setFlagLembrar(1);
                        lembrarSenhaController.salvar(lembrarSenha);
                    }
                    // The value returned by salvar is used as the local id. Only a positive value
                    // continues; otherwise control falls through to return 0.
                    long idAluno = alunoController.salvar(aluno);
                    if (idAluno > 0) {
                        // The student is read back from local storage, so the dashboard receives
                        // the saved record rather than the server response.
                        alunoSalvo = alunoController.buscarPorId(idAluno);
                        if (alunoSalvo != null) {
                            // The photo URL is built from the server host and the user code, so
                            // codigoUsuario 42 ends in "/imagem/aluno_42".
                            String url = "http://" + servidor.hostServidor() + "/webfitness/app/aluno/imagem/aluno_" + alunoSalvo.getCodigoUsuario();
                            alunoArquivo.salvarFoto(url, alunoSalvo);
                            // busy-wait delay
                            int i;
                            for (i = 0; i < 10000000; i++) {
                            }
                            TreinoController treinoController = new TreinoController(LoginActivity.this);
                            // Trainings are requested by the user code as a string. A null or
                            // empty list saves nothing.
                            List<Treino> treinos = servidor.getTreinos(alunoSalvo.getCodigoUsuario() + "", email, senha);
                            if (treinos != null && !treinos.isEmpty()) {
                                treinoController.salvar(treinos);
                            }
                            ExercicioDAO exercicioDAO = new ExercicioDAO(LoginActivity.this);
                            // Exercises are read from the local ExercicioDAO after the trainings
                            // are saved, and gifs are fetched for every exercise stored there.
                            List<Exercicio> exercicios = exercicioDAO.todos();
                            if (exercicios != null && !exercicios.isEmpty()) {
                                exercicioArquivo.getGifs("http://" + servidor.hostServidor() + "/webfitness/app/exercicio/imagem/", exercicios);
                            }
                            // busy-wait delay
                            for (; i < 1000000000; i++) {
                            }
                        }
                        // SUCESSO is returned even if alunoSalvo is null. In that case
                        // onPostExecute opens nothing and only dismisses the dialog.
                        return SUCESSO;
                    }
                }
            } catch (RestClientException e) {
                // Read timeouts, connect timeouts and refused connections all map to TIMEOUT. An
                // HttpClientErrorException maps to USUARIO_INVALIDO only when its root cause is
                // not one of the timeouts checked first.
                if (e.getRootCause() instanceof SocketTimeoutException) {
                    e.printStackTrace();
                    return TIMEOUT;
                } else if (e.getRootCause() instanceof ConnectTimeoutException) {
                    e.printStackTrace();
                    return TIMEOUT;
                } else if (e instanceof HttpClientErrorException) {
                    e.printStackTrace();
                    return USUARIO_INVALIDO;
                } else if (e.getRootCause() instanceof ConnectException) {
                    return TIMEOUT;
                } else {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer retorno) {
            // The boxed Integer is unboxed here, so a 0 matches no branch and the user sees no
            // message before the dialog closes.
            if (retorno == SUCESSO) {
                if (alunoSalvo != null) {
                    Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("aluno", alunoSalvo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else if (retorno == TIMEOUT) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.messageAlert(LoginActivity.this, "Atenção!" ,"Desculpe, no momento o servidor está fora do ar.", R.drawable.alert);
                    }
                });
            } else if (retorno == USUARIO_INVALIDO) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.messageAlert(LoginActivity.this, "LOGIN", "Usuário ou senha inválido.", R.drawable.login_password);
                    }
                });
            }
            // Runs after every branch, including after finish on success, so the progress dialog
            // is closed in each case.
            mProgressDialog.dismiss();
        }
    }
}
