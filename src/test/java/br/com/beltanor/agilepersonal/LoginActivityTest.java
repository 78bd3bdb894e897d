package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.activity.DashBoardActivity;
import br.com.beltanor.agilepersonal.activity.LoginActivity;
import br.com.beltanor.agilepersonal.activity.RecuperarSenhaActivity;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.LembrarSenhaController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;
import br.com.beltanor.agilepersonal.controller.TreinoController;

import br.com.beltanor.agilepersonal.stubs.ServidorPersonal;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

/** The first login, and asking for a new password from it. */
public class LoginActivityTest extends AppTestBase {

    private LoginActivity entrar(String email, String senha) {
        LoginActivity login = abrir(LoginActivity.class, intent(LoginActivity.class, null, null));
        digitar(login, R.id.edit_email_login, email);
        digitar(login, R.id.edit_senha_login, senha);
        ((CheckBox) login.findViewById(R.id.checkbox_lembrar_senha)).setChecked(true);
        clicar(login, R.id.button_entrar_login);
        return login;
    }

    @Test
    public void loginCertoGuardaOAlunoOsTreinosEAsImagensEAbreODashboard() throws Exception {
        LoginActivity login = entrar("ana@aluno.example", "ana123");
        File gif = new File(app.getFilesDir(), "agile/exercicio/exercicio_14.gif");
        File foto = new File(app.getFilesDir(), "agile/aluno/aluno_7.png");
        // Waits for the dashboard intent, the last GIF and the photo together, since the downloads
        // and the navigation finish independently.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null && gif.exists() && foto.exists());

        Intent dashboard = proxima(login);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Ana Souza", ((Aluno) dashboard.getSerializableExtra("aluno")).getNome());
        Aluno aluno = new AlunoController(app).buscarAluno();
        assertEquals("ana123", aluno.getSenhaApp());
        assertEquals("Carla Lima", new ProfessorController(app).buscarProfessor().getNome());
        assertEquals(1, new LembrarSenhaController(app).buscarLembrarSenha().getFlagLembrar().intValue());
        List<Treino> treinos = new TreinoController(app).todos();
        assertEquals(3, treinos.size());
        assertEquals(2, new ExercicioTreinoController(app).todos(treinos.stream()
                .filter(t -> t.getCodigoTreino() == 101).findFirst().get().getId()).size());
        byte[] enviado = Files.readAllBytes(new File("stubs/data/exercicio.gif").toPath());
        // Exercises 11 to 14 each get the GIF the server sends, so every copy must match
        // stubs/data/exercicio.gif byte for byte; each file is awaited before it is read.
        for (int codigo = 11; codigo <= 14; codigo++) {
            File arquivo = new File(app.getFilesDir(), "agile/exercicio/exercicio_" + codigo + ".gif");
            esperar(arquivo::exists);
            assertArrayEquals(enviado, Files.readAllBytes(arquivo.toPath()));
        }
        assertTrue(foto.length() > 0);
    }

    @Test
    public void senhaErradaDizUsuarioOuSenhaInvalido() throws Exception {
        LoginActivity login = entrar("ana@aluno.example", "errada");
        esperarMensagem("Usuário ou senha inválido.");
        assertNull(proxima(login));
        // A refused login must leave no student in the store.
        assertNull(new AlunoController(app).buscarAluno());
    }

    @Test
    public void campoVazioEObrigatorio() {
        LoginActivity login = entrar("", "ana123");
        assertEquals("Campo obrigatório", ((EditText) login.findViewById(R.id.edit_email_login)).getError());
        // A password of a single space is refused the same way as an empty one.
        login = entrar("ana@aluno.example", " ");
        assertEquals("Campo obrigatório", ((EditText) login.findViewById(R.id.edit_senha_login)).getError());
    }

    @Test
    public void servidorForaDoArEAparelhoSemRede() throws Exception {
        // With the server stopped the connection fails, which must read as the server being down.
        // With no network as well, the message changes to asking for the connection to be checked.
        servidor.parar();
        entrar("ana@aluno.example", "ana123");
        esperarMensagem("servidor está fora do ar");
        online(false);
        entrar("ana@aluno.example", "ana123");
        // Checked right after the click with no wait, so the offline message must appear during
        // the click's own looper work.
        assertTrue(ultimaMensagem().contains("verifique sua conexão"));
    }

    @Test
    public void servidorQueNaoRespondeDizForaDoArDepoisDe5s() throws Exception {
        servidor.parar();
        try (ServerSocket mudo = new ServerSocket(ServidorPersonal.PORTA, 50, InetAddress.getByName("127.0.0.1"))) {
            entrar("ana@aluno.example", "ana123");
            esperarMensagem("servidor está fora do ar");
        }
    }

    @Test
    public void esqueceuASenhaEnviaOPedidoAoContato() throws Exception {
        LoginActivity login = abrir(LoginActivity.class, intent(LoginActivity.class, null, null));
        clicar(login, R.id.text_esqueceu_senha_login);
        Intent pedido = proxima(login);
        // The "login" extra is 1 here and 2 from the returning login, and it decides where the
        // recovery mail goes.
        assertEquals(1, pedido.getIntExtra("login", 0));

        RecuperarSenhaActivity recuperar = abrir(RecuperarSenhaActivity.class, pedido);
        pedirSenha(recuperar, "ana@aluno.example");
        MimeMessage mail = unicaMensagem();
        // From the first login the request goes to the company contact address, with the
        // requester's e-mail in the body.
        assertEquals("contato@empresa.example", mail.getAllRecipients()[0].toString());
        assertTrue(((String) mail.getContent()).contains("E-mail solicitante: ana@aluno.example"));
    }
}
