/*
 * Tests the trainer-contact, about and change-password screens on a store holding Ana from the
 * server data. Each test saves her first with salvarAluno, opens its screen without extras, and
 * checks what the screen shows or does. The password tests fill the form through alterar and check
 * the outcome through the returning login or the stored student.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.activity.AlterarSenhaActivity;
import br.com.beltanor.agilepersonal.activity.DashBoardActivity;
import br.com.beltanor.agilepersonal.activity.LoginSubsequenteActivity;
import br.com.beltanor.agilepersonal.activity.PersonalActivity;
import br.com.beltanor.agilepersonal.activity.SobreActivity;
import br.com.beltanor.agilepersonal.controller.AlunoController;

import org.junit.Test;

/** The trainer's contact, the about screen and changing the app password. */
public class ContaActivityTest extends AppTestBase {

    @Test
    public void personalMostraOContatoDoProfessor() throws Exception {
        // Saved first because the screen is opened without extras and every expected text comes
        // from the stored student and her trainer.
        salvarAluno(0, false);
        PersonalActivity tela = abrir(PersonalActivity.class, intent(PersonalActivity.class, null, null));
        assertEquals("Ana Souza", tela.getSupportActionBar().getTitle());
        assertEquals("Carla Lima", tela.getSupportActionBar().getSubtitle());
        assertEquals("Carla Lima", texto(tela.getWindow().getDecorView(), R.id.edit_nome_personal));
        assertEquals("carla@personal.example", texto(tela.getWindow().getDecorView(), R.id.edit_email_personal));
        assertEquals("(11) 98888-0003", texto(tela.getWindow().getDecorView(), R.id.edit_celular_personal));
    }

    @Test
    public void sobreMostraAlunoEProfessorEFechaPeloUpEVoltar() throws Exception {
        salvarAluno(0, false);
        SobreActivity tela = abrir(SobreActivity.class, intent(SobreActivity.class, null, null));
        assertEquals("Ana Souza", tela.getSupportActionBar().getTitle());
        // The subtitle is the trainer's name with a "Profª" prefix and no space, so "Carla Lima"
        // becomes "ProfªCarla Lima".
        assertEquals("ProfªCarla Lima", tela.getSupportActionBar().getSubtitle());
        tela.onSupportNavigateUp();
        assertTrue(tela.isFinishing());
        // A second instance is opened because the first one is already finishing after
        // navigate-up.
        tela = abrir(SobreActivity.class, intent(SobreActivity.class, null, null));
        tela.onBackPressed();
        assertTrue(tela.isFinishing());
    }

    /**
     * Fills all three password fields and presses the button; the caller then reads the resulting
     * alert or field error.
     */
    private AlterarSenhaActivity alterar(String atual, String nova, String confirme) {
        AlterarSenhaActivity tela = abrir(AlterarSenhaActivity.class, intent(AlterarSenhaActivity.class, null, null));
        digitar(tela, R.id.edit_senha_atual_alterar, atual);
        digitar(tela, R.id.edit_nova_senha_alterar, nova);
        digitar(tela, R.id.edit_confirme_senha_alterar, confirme);
        clicar(tela, R.id.button_alterar_senha);
        return tela;
    }

    @Test
    public void alterarSenhaTrocaASenhaDoAppEVoltaAoLogin() throws Exception {
        salvarAluno(0, false);
        AlterarSenhaActivity tela = alterar("ana123", "nova456", "nova456");
        // Confirms the success dialog, whose positive button starts the returning login.
        botaoDoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginSubsequenteActivity.class.getName(), proxima(tela).getComponent().getClassName());

        LoginSubsequenteActivity login = abrir(LoginSubsequenteActivity.class, intent(LoginSubsequenteActivity.class, null, null));
        // The old password must now fail and the new one must pass, which proves that the stored
        // app password changed.
        digitar(login, R.id.edit_senha_sub_login, "ana123");
        clicar(login, R.id.button_entrar_sub_login);
        assertEquals("Senha inválida", ultimaMensagem());
        digitar(login, R.id.edit_senha_sub_login, "nova456");
        clicar(login, R.id.button_entrar_sub_login);
        assertEquals(DashBoardActivity.class.getName(), proxima(login).getComponent().getClassName());
    }

    @Test
    public void alterarSenhaRecusaSenhaAtualErradaConfirmacaoDiferenteECampoVazio() throws Exception {
        salvarAluno(0, false);
        alterar("errada", "nova456", "nova456");
        // startsWith is used because the alert text goes on after this prefix.
        assertTrue(ultimaMensagem().startsWith("A senha atual informada não confere"));
        alterar("ana123", "nova456", "outra789");
        assertTrue(ultimaMensagem().startsWith("A senha de confirmação não confere"));
        // An empty confirmation gives a field error instead of an alert.
        AlterarSenhaActivity tela = alterar("ana123", "nova456", "");
        assertEquals("Campo obrigatório", ((EditText) tela.findViewById(R.id.edit_confirme_senha_alterar)).getError());
        // After all three refusals the stored app password is still the original one.
        assertEquals("ana123", new AlunoController(app).buscarAluno().getSenhaApp());
    }
}
