/*
 * Runs TreinosActivity and ServidorRestFulSpring against the base class's local HTTP server
 * (servidor) and SMTP sink (sink). The tests check what reaches those two and what ends up in the
 * local database. The private helpers replay user steps: opening a drawer item, typing a password
 * into the download dialog, and ticking a reload option before confirming. Failures are provoked
 * by stopping the sink, by replacing the server with one that always answers 500, and by calling
 * online(false).
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.activity.SplashScreenActivity;
import br.com.beltanor.agilepersonal.activity.TreinosActivity;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;
import br.com.beltanor.agilepersonal.stubs.ServidorPersonal;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The plans screen against the stand-in server and the mail sink. */
public class TreinosServidorTest extends AppTestBase {

    private static List<Long> codigosLocais(TreinosActivity tela) {
        List<Treino> treinos = new TreinoController(tela).todos();
        return treinos == null ? List.of() : treinos.stream().map(Treino::getCodigoTreino).sorted().collect(Collectors.toList());
    }

    private static void menu(TreinosActivity tela, int item) {
        ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static void baixarComSenha(TreinosActivity tela, String senha) {
        clicar(tela, R.id.button_baixar_mais_treinos);
        ((TextView) ultimoDialogo().findViewById(R.id.edit_senha_novos_treinos)).setText(senha);
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
    }

    private static void recarregar(TreinosActivity tela, int opcao) {
        menu(tela, R.id.nav_sync_gifs);
        // An opcao of 0 confirms with nothing ticked, which the screen must answer with the
        // "Escolha uma opção" toast.
        if (opcao != 0) ((RadioButton) ultimoDialogo().findViewById(opcao)).setChecked(true);
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void informarOPersonalEnviaEmailEMostraTreinoDiario() throws Exception {
        treinoConcluido(1);
        TreinosActivity tela = abrirTreinos();
        clicar(tela, R.id.button_informar_prof);
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
        // The wait needs both the mail in the sink and the latest dialog titled Treino diário. The
        // mail must go to the trainer and name the student, the registration and the plan.
        esperar(() -> mensagens().size() == 1 && "Treino diário".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        MimeMessage mail = mensagens().get(0);
        assertEquals("carla@personal.example", mail.getAllRecipients()[0].toString());
        String texto = (String) mail.getContent();
        assertTrue(texto, texto.contains("aluno(a) Ana Souza, matrícula: 2024-007") && texto.contains("Treino B | Costas"));

        // With the sink stopped, the second send can't be delivered and must end in the
        // notification-failure message.
        sink.stop();
        sink = null;
        clicar(tela, R.id.button_informar_prof);
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
        esperarMensagem("Não foi possível notificar seu Personal");
    }

    @Test
    public void enviarTreinoVencidoPostaNoServidorEApagaLocalmente() throws Exception {
        // Plans 0 and 2 are stored. Selecting spinner index 1 is expected to show a finished plan
        // that can be sent.
        comTreinos(0, 2);
        TreinosActivity tela = abrirTreinos();
        ((android.widget.Spinner) tela.findViewById(R.id.spinner_treinos)).setSelection(1);
        esperar(() -> visivel(tela, R.id.frame_treino_finalizado));
        clicar(tela, R.id.button_enviar_treino);
        esperarMensagem("Treino enviado com sucesso.");

        // The server must have received exactly one plan, 103, with exercise 1004. Locally only
        // 101 may remain. A fresh fetch must list two plans, without 103.
        assertEquals(1, servidor.treinosRecebidos.size());
        JsonNode recebido = servidor.treinosRecebidos.get(0);
        assertEquals(103, recebido.get("codigoTreino").asInt());
        assertEquals(1004, recebido.get("exercicios").get(0).get("codigoExercicioTreino").asInt());
        assertEquals(List.of(101L), codigosLocais(tela));
        List<Treino> noServidor = new ServidorRestFulSpring(tela).getTreinos("7", "ana@aluno.example", "ana123");
        assertEquals(2, noServidor.size());
        assertTrue(noServidor.stream().noneMatch(t -> t.getCodigoTreino() == 103));
    }

    @Test
    public void servidorComErroNaoDevolveTreinos() throws Exception {
        // The regular server is stopped to free its port for one that answers every path with
        // status 500 and a well-formed plan list. Since getTreinos must still give null, the
        // status decides, not the body. The finally block frees the port again.
        servidor.parar();
        HttpServer comErro = HttpServer.create(new InetSocketAddress("127.0.0.1", ServidorPersonal.PORTA), 0);
        comErro.createContext("/", troca -> {
            byte[] corpo = "[{\"codigoTreino\": 1, \"nome\": \"erro\"}]".getBytes();
            troca.getResponseHeaders().add("Content-Type", "application/json");
            troca.sendResponseHeaders(500, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        comErro.start();
        try {
            assertNull(new ServidorRestFulSpring(app).getTreinos("7", "ana@aluno.example", "ana123"));
        } finally {
            comErro.stop(0);
        }
    }

    @Test
    public void baixarMaisTreinosPedeASenhaDoAppEGuardaTreinosEGifs() throws Exception {
        comTreinos();
        TreinosActivity tela = abrirTreinos();
        assertTrue(visivel(tela, R.id.frame_sem_treino));

        // A password of a single space must be refused with the "Informe a senha" toast. A wrong
        // one gets "Senha inválida", and in both cases no plan is stored.
        baixarComSenha(tela, " ");
        assertEquals("Informe a senha", ShadowToast.getTextOfLatestToast());
        baixarComSenha(tela, "errada");
        assertEquals("Senha inválida", ultimaMensagem());
        assertTrue(codigosLocais(tela).isEmpty());

        baixarComSenha(tela, "ana123");
        esperarMensagem("Sincronização realizada com sucesso.");
        assertEquals(List.of(101L, 102L, 103L), codigosLocais(tela));
        // Each exercise GIF, codes 11 to 14, is awaited on disk under agile/exercicio rather than
        // checked at once.
        for (int codigo = 11; codigo <= 14; codigo++) {
            File gif = new File(tela.getFilesDir(), "agile/exercicio/exercicio_" + codigo + ".gif");
            esperar(gif::exists);
        }
    }

    @Test
    public void baixarSemTreinosNoServidorAvisa() throws Exception {
        aluno = salvarAluno(1, false);
        TreinosActivity tela = abrirTreinos();
        baixarComSenha(tela, "bruno123");
        esperarMensagem("Ainda não existe treinos disponíveis");
        assertNull(new TreinoController(tela).todos());
    }

    @Test
    public void sincronizarTrocaOsTreinosLocaisPelosDoServidor() throws Exception {
        aluno = salvarAluno(0, false);
        // The only stored plan is recoded to 999, which the server doesn't list. Syncing must
        // leave exactly the server's 101, 102 and 103, so 999 is dropped.
        Treino antigo = treinosDoServidor().get(1);
        antigo.setCodigoTreino(999L);
        salvarTreinos(List.of(antigo));
        TreinosActivity tela = abrirTreinos();
        menu(tela, R.id.nav_sync_treino);
        esperarMensagem("Seu plano de treino foi atualizado com sucesso.");
        assertEquals(List.of(101L, 102L, 103L), codigosLocais(tela));
    }

    @Test
    public void sincronizarGuardaSoOsTreinosQueFaltam() throws Exception {
        comTreinos(0);
        TreinosActivity tela = abrirTreinos();
        // Called directly, sincronizar returns only the plans it added: with 101 already stored,
        // that is 102 and 103. Afterwards all three are stored.
        List<Treino> novos = new TreinoController(tela).sincronizar(tela);
        assertEquals(List.of(102L, 103L), novos.stream().map(Treino::getCodigoTreino).sorted().collect(Collectors.toList()));
        assertEquals(List.of(101L, 102L, 103L), codigosLocais(tela));
    }

    @Test
    public void recarregarFotoDoPerfilEReiniciar() throws Exception {
        comTreinos(0);
        TreinosActivity tela = abrirTreinos();
        recarregar(tela, 0);
        assertEquals("Escolha uma opção", ShadowToast.getTextOfLatestToast());

        File foto = new File(tela.getFilesDir(), "agile/aluno/aluno_7.png");
        // Reloading the profile photo must write agile/aluno/aluno_7.png and ask for a restart.
        // Confirming it starts SplashScreenActivity.
        recarregar(tela, R.id.radioFotoPerfil);
        esperar(() -> foto.exists() && ultimaMensagem().contains("Reinicie"));
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SplashScreenActivity.class.getName(), proxima(tela).getComponent().getClassName());
    }

    @Test
    public void recarregarGifsEAvisoSemConexao() throws Exception {
        comTreinos(1);
        TreinosActivity tela = abrirTreinos();
        File gif = new File(tela.getFilesDir(), "agile/exercicio/exercicio_13.gif");
        recarregar(tela, R.id.radioGigs);
        esperar(() -> gif.exists() && ultimaMensagem().contains("verifique se as imagens foram recarregadas"));

        // After online(false), the same GIF reload must end in the no-connection message instead.
        online(false);
        recarregar(tela, R.id.radioGigs);
        esperarMensagem("Sem conexão");
    }
}
