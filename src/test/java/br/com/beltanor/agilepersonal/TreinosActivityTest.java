/*
 * Drives DashBoardActivity, TreinosActivity and DetalhaTreinoActivity through Robolectric over
 * plans stored locally with the base class's helpers. The tests assert on views, on the intents
 * each screen starts, and on what TreinoController and ExercicioTreinoController read back from
 * the database. Every test stores its student, plans and images before it opens a screen.
 * Finishing exercises, redoing a plan and the drawer menu are checked both on screen and in the
 * stored finished flags and release date.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.beltanor.agilepersonal.activity.DashBoardActivity;
import br.com.beltanor.agilepersonal.activity.DetalhaTreinoActivity;
import br.com.beltanor.agilepersonal.activity.LoginSubsequenteActivity;
import br.com.beltanor.agilepersonal.activity.TreinosActivity;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.database.DbGateway;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import org.junit.Test;

/** The dashboard and the plans screen over stored plans. */
public class TreinosActivityTest extends AppTestBase {

    @Test
    public void dashboardMostraFotoENomeEIniciaOTreino() throws Exception {
        comTreinos();
        // The student photo goes under agile/aluno with the code 7 in its name. The width of 64
        // asserted below is expected to be this image's.
        guardarImagem("aluno.png", "agile/aluno/aluno_7.png");
        DashBoardActivity dash = abrir(DashBoardActivity.class, intent(DashBoardActivity.class, "aluno", aluno));
        ImageView foto = dash.findViewById(R.id.image_user_dash);
        assertEquals(64, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        assertEquals("Ana Souza!", texto(dash.getWindow().getDecorView(), R.id.text_dashboard_nome_aluno));
        clicar(dash, R.id.button_iniciar_treino_dash);
        Intent treinos = proxima(dash);
        assertEquals(TreinosActivity.class.getName(), treinos.getComponent().getClassName());
        assertEquals("Ana Souza", ((Aluno) treinos.getSerializableExtra("aluno")).getNome());
    }

    @Test
    public void telaDeTreinosMostraCabecalhoHojeTreinoDoDiaEExerciciosOrdenados() throws Exception {
        // Today's name comes from TreinoController.diaSemana. Every plan except index 2 is moved
        // to another day: Sábado when today is Domingo, otherwise Domingo, so the two never
        // coincide. That leaves index 2 as the only plan for today.
        String hoje = new TreinoController(app).diaSemana();
        String outro = hoje.equals("Domingo") ? "Sábado" : "Domingo";
        aluno = salvarAluno(0, false);
        List<Treino> treinos = treinosDoServidor();
        for (Treino treino : treinos) treino.setDiaSemana(outro);
        treinos.get(2).setDiaSemana(hoje);
        salvarTreinos(treinos);
        guardarImagem("aluno.png", "agile/aluno/aluno_7.png");

        TreinosActivity tela = abrirTreinos();
        View cabecalho = ((NavigationView) tela.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ana Souza", texto(cabecalho, R.id.text_nome_usuario_header));
        assertEquals("ana@aluno.example", texto(cabecalho, R.id.text_email_usuario_header));
        ImageView foto = cabecalho.findViewById(R.id.image_usuario_header);
        assertEquals(64, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        Toolbar barra = tela.findViewById(R.id.toolbar);
        assertEquals("Ana Souza", barra.getTitle().toString());
        assertEquals("Profª Carla Lima", barra.getSubtitle().toString());
        assertEquals(hoje, texto(tela.getWindow().getDecorView(), R.id.text_hoje));

        Spinner spinner = tela.findViewById(R.id.spinner_treinos);
        // The plan set to today (Treino C) must be the spinner's first item, and with it selected
        // the finished-plan frame is the one shown.
        assertEquals("Treino C", ((Treino) spinner.getAdapter().getItem(0)).getNome());
        assertTrue(visivel(tela, R.id.frame_treino_finalizado));

        spinner.setSelection(1);
        // The list is filled after the selection, so the test waits for its two rows before
        // reading them. The rows must keep exercise order: Supino reto, then Tríceps corda.
        esperar(() -> lista(tela).getChildCount() == 2);
        assertEquals("Treino A", ((Treino) spinner.getSelectedItem()).getNome());
        assertEquals("Supino reto", texto(linha(tela, 0), R.id.text_descricao_exercicio));
        assertEquals("Tríceps corda", texto(linha(tela, 1), R.id.text_descricao_exercicio));
        assertEquals("de 60 Seg.", texto(linha(tela, 0), R.id.text_value_descanso));
    }

    @Test
    public void finalizarExerciciosAteOUltimoCalculaALiberacao() throws Exception {
        comTreinos(0);
        TreinosActivity tela = abrirTreinos();
        // With only row 0 finished, that row switches to its finished frame and hides its normal
        // layout. The list frame stays visible because a row is still open.
        finalizar(tela, 0);
        assertEquals(View.VISIBLE, linha(tela, 0).findViewById(R.id.frame_item_treino_finalizado).getVisibility());
        assertEquals(View.GONE, linha(tela, 0).findViewById(R.id.linear_item_treino).getVisibility());
        assertTrue(visivel(tela, R.id.frame_lista_treinos));

        // The plan is read back from the database, not from the screen. Finishing the last row
        // must mark every exercise concluded and store the date that
        // TreinoController.dataLiberaTreino computes for this plan. The screen then shows the
        // daily-send frame, with that same date in its text.
        finalizar(tela, 1);
        Treino salvo = new TreinoController(app).todos().get(0);
        List<ExercicioTreino> exercicios = new ExercicioTreinoController(app).todos(salvo.getId());
        assertTrue(new ExercicioTreinoController(app).concluidos(exercicios));
        assertEquals(new TreinoController(app).dataLiberaTreino(salvo), salvo.getDataLiberaTreino());
        assertNotNull(salvo.getDataLiberaTreino());
        assertTrue(visivel(tela, R.id.frame_envio_treino_diario));
        assertEquals("o mesmo estará disponível em " + salvo.getDataLiberaTreino(),
                texto(tela.getWindow().getDecorView(), R.id.text_data_libera_treino));
    }

    @Test
    public void finalizarLinhaSemExercicioNaoQuebraNemSalva() throws Exception {
        comTreinos(0);
        // Deleting every categoria_muscular row before the screen opens gives rows without their
        // exercise. Finishing one must neither throw nor set any stored flag, so every flag stays
        // 0.
        DbGateway.getInstance(app).openDbWrite().delete("categoria_muscular", null, null);
        TreinosActivity tela = abrirTreinos();
        finalizar(tela, 0);
        Treino salvo = new TreinoController(app).todos().get(0);
        assertTrue(new ExercicioTreinoController(app).todos(salvo.getId()).stream().allMatch(e -> e.getFlagFinalizado() == 0));
    }

    @Test
    public void botaoDoGifMostraOGifGuardado() throws Exception {
        comTreinos(1);
        // The GIF is stored under exercise code 13, the one the first row of comTreinos(1) is
        // expected to use.
        guardarImagem("exercicio.gif", "agile/exercicio/exercicio_13.gif");
        TreinosActivity tela = abrirTreinos();
        linha(tela, 0).findViewById(R.id.imagem_button_mostra_gif_treino).performClick();
        View dialogo = ultimoDialogo().getWindow().getDecorView();
        assertEquals("Remada curvada", texto(dialogo, R.id.text_nome_exercicio_gif));
        GifImageView gif = dialogo.findViewById(R.id.image_gif_exercicio);
        // The GIF isn't checked at once; esperar polls until the view holds a Glide GifDrawable.
        esperar(() -> gif.getDrawable() instanceof GifDrawable);
        // The drawable's buffer must equal stubs/data/exercicio.gif byte for byte. So the dialog
        // has to show the stored file itself, not just any GIF.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/exercicio.gif").toPath()),
                ByteBufferUtil.toBytes(((GifDrawable) gif.getDrawable()).getBuffer())));
    }

    @Test
    public void cliqueNaLinhaAbreODetalheDoExercicio() throws Exception {
        comTreinos(0);
        guardarImagem("exercicio.gif", "agile/exercicio/exercicio_11.gif");
        TreinosActivity tela = abrirTreinos();
        linha(tela, 0).performClick();
        Intent detalhe = proxima(tela);
        assertEquals(DetalhaTreinoActivity.class.getName(), detalhe.getComponent().getClassName());

        // The intent from the row click is passed straight to DetalhaTreinoActivity. Its extras
        // must yield the plan name and muscle group joined by " | ", the weekday, the note, and
        // the exercise's series, repetitions, load in kg and rest.
        DetalhaTreinoActivity detalha = abrir(DetalhaTreinoActivity.class, detalhe);
        View raiz = detalha.getWindow().getDecorView();
        assertEquals("Treino A | Peito e tríceps", texto(raiz, R.id.text_detalha_nome_treino));
        assertEquals("Segunda-feira", texto(raiz, R.id.text_detalha_dia_semana));
        assertEquals("Descer a barra devagar", texto(raiz, R.id.text_detalha_observacao_treino));
        assertEquals("Supino reto", texto(raiz, R.id.text_detalha_descricao_exercicio));
        assertEquals("4", texto(raiz, R.id.text_detalha_value_series));
        assertEquals("10", texto(raiz, R.id.text_detalha_value_repeticoes));
        assertEquals("30 kg", texto(raiz, R.id.text_detalha_value_carga));
        // Unlike the list row's "de 60 Seg.", the detail's rest text starts with a space.
        assertEquals(" de 60 Seg.", texto(raiz, R.id.text_detalha_value_descanso));
        assertEquals("Ana Souza", detalha.getSupportActionBar().getTitle());
        GifImageView gif = detalha.findViewById(R.id.image_exercicio_treino);
        esperar(() -> gif.getDrawable() instanceof GifDrawable);

        // The same intent is reopened with its exercicioTreino extra flagged finished. The detail
        // must then show the finished frame and hide the normal one.
        ExercicioTreino finalizado = (ExercicioTreino) detalhe.getSerializableExtra("exercicioTreino");
        finalizado.setFlagFinalizado(1);
        detalha = abrir(DetalhaTreinoActivity.class, detalhe.putExtra("exercicioTreino", finalizado));
        assertEquals(View.VISIBLE, detalha.findViewById(R.id.frame_exercicio_treino_finalizado_detalha).getVisibility());
        assertEquals(View.GONE, detalha.findViewById(R.id.frame_exercicio_treino_detalha).getVisibility());
        assertEquals("Supino reto", texto(detalha.getWindow().getDecorView(), R.id.text_detalha_descricao_exercicio_finalizado));
    }

    @Test
    public void refazerZeraOsExerciciosEMostraALista() throws Exception {
        // treinoConcluido(1) leaves a plan whose exercises are all done, so the screen opens on
        // the daily-send frame.
        Treino treino = treinoConcluido(1);
        ExercicioTreinoController exercicios = new ExercicioTreinoController(app);
        TreinosActivity tela = abrirTreinos();
        assertTrue(visivel(tela, R.id.frame_envio_treino_diario));
        clicar(tela, R.id.button_voltar_treino);
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
        // Both conditions are awaited: confirming the redo dialog must reset the stored flag to 0
        // and bring back the list with its single row open.
        esperar(() -> lista(tela).getChildCount() == 1 && visivel(tela, R.id.frame_lista_treinos));
        assertEquals(0, exercicios.todos(treino.getId()).get(0).getFlagFinalizado());
        assertEquals(View.VISIBLE, linha(tela, 0).findViewById(R.id.linear_item_treino).getVisibility());
    }

    @Test
    public void menuTreinoReabreATelaESairVoltaAoLogin() throws Exception {
        comTreinos(0);
        TreinosActivity tela = abrirTreinos();
        NavigationView menu = tela.findViewById(R.id.nav_view);
        // performIdentifierAction fires a drawer item as a tap would. The plans item must restart
        // TreinosActivity with the same student, and the exit item must start
        // LoginSubsequenteActivity and finish this screen.
        menu.getMenu().performIdentifierAction(R.id.nav_treino, 0);
        Intent treino = proxima(tela);
        assertEquals(TreinosActivity.class.getName(), treino.getComponent().getClassName());
        assertEquals("Ana Souza", ((Aluno) treino.getSerializableExtra("aluno")).getNome());
        menu.getMenu().performIdentifierAction(R.id.nav_sair, 0);
        assertEquals(LoginSubsequenteActivity.class.getName(), proxima(tela).getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }
}
