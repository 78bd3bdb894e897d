/*
 * Tests the returning-login screen for a student who is already stored. It covers the greeting and
 * the remembered password, the refusals for an empty or wrong password, and the reminder that
 * mails the app password to the stored e-mail. comAluno opens the screen with the student as the
 * "aluno" extra.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.activity.DashBoardActivity;
import br.com.beltanor.agilepersonal.activity.LoginSubsequenteActivity;
import br.com.beltanor.agilepersonal.activity.RecuperarSenhaActivity;
import br.com.beltanor.agilepersonal.beans.Aluno;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

/** The returning login, and the password reminder from it. */
public class LoginSubsequenteActivityTest extends AppTestBase {

    private LoginSubsequenteActivity comAluno(Aluno aluno) {
        return abrir(LoginSubsequenteActivity.class, intent(LoginSubsequenteActivity.class, "aluno", aluno));
    }

    @Test
    public void cumprimentaEPreencheASenhaLembradaEEntraNoDashboard() throws Exception {
        // Saved with the remember flag, so the password field comes prefilled and a click alone
        // logs in.
        LoginSubsequenteActivity login = comAluno(salvarAluno(0, true));
        assertEquals("Olá, Ana Souza!", texto(login.getWindow().getDecorView(), R.id.text_nome_usuario_sub_login));
        assertEquals("ana123", texto(login.getWindow().getDecorView(), R.id.edit_senha_sub_login));
        clicar(login, R.id.button_entrar_sub_login);
        Intent dashboard = proxima(login);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Ana Souza", ((Aluno) dashboard.getSerializableExtra("aluno")).getNome());
    }

    @Test
    public void semLembrarSenhaSemExtrasSenhaErradaEVazia() throws Exception {
        salvarAluno(0, false);
        // Opened without extras, yet the greeting still names Ana, who is read from the store.
        LoginSubsequenteActivity login = abrir(LoginSubsequenteActivity.class, intent(LoginSubsequenteActivity.class, null, null));
        assertTrue(texto(login.getWindow().getDecorView(), R.id.text_nome_usuario_sub_login).startsWith("Olá, Ana Souza"));
        // Without the remember flag the field starts empty, so the first click hits the
        // required-field error.
        assertEquals("", texto(login.getWindow().getDecorView(), R.id.edit_senha_sub_login));

        clicar(login, R.id.button_entrar_sub_login);
        assertEquals("Campo obrigatório", ((EditText) login.findViewById(R.id.edit_senha_sub_login)).getError());
        digitar(login, R.id.edit_senha_sub_login, "errada");
        clicar(login, R.id.button_entrar_sub_login);
        assertEquals("Senha inválida", ultimaMensagem());
        assertNull(proxima(login));
    }

    @Test
    public void lembreteEnviaASenhaDoAppAoEmailGuardado() throws Exception {
        LoginSubsequenteActivity login = comAluno(salvarAluno(0, false));
        clicar(login, R.id.text_recuperar_senha_sub_login);
        Intent pedido = proxima(login);
        assertEquals(2, pedido.getIntExtra("login", 0));

        RecuperarSenhaActivity recuperar = abrir(RecuperarSenhaActivity.class, pedido);
        // An e-mail other than the stored student's is refused before any mail is sent, which is
        // why exactly one message arrives afterwards.
        pedirSenha(recuperar, "outro@aluno.example");
        assertTrue(ultimaMensagem().contains("não está associado"));

        pedirSenha(recuperar, "ana@aluno.example");
        MimeMessage mail = unicaMensagem();
        assertEquals("ana@aluno.example", mail.getAllRecipients()[0].toString());
        assertTrue(((String) mail.getContent()).contains("sua senha do APP Agile Personal: ana123"));

        // Stopping the shared sink makes delivery fail; clearing it makes the next setup create a
        // new one.
        sink.stop();
        sink = null;
        pedirSenha(recuperar, "ana@aluno.example");
        esperarMensagem("Não foi possível enviar o e-mail");
    }
}
