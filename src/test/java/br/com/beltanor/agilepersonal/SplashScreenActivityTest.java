/*
 * Checks where SplashScreenActivity goes once its delay runs out, by moving the main looper's
 * clock forward. With no stored student it opens the first login, and with a stored student it
 * opens the returning login carrying that student. If the activity is torn down before the delay
 * ends, it opens nothing.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.beltanor.agilepersonal.activity.LoginActivity;
import br.com.beltanor.agilepersonal.activity.LoginSubsequenteActivity;
import br.com.beltanor.agilepersonal.activity.SplashScreenActivity;
import br.com.beltanor.agilepersonal.beans.Aluno;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher waits 5 s, then opens the first or the returning login. */
public class SplashScreenActivityTest extends AppTestBase {

    private Intent depoisDoSplash() {
        SplashScreenActivity splash = abrir(SplashScreenActivity.class, intent(SplashScreenActivity.class, null, null));
        // At 4.9 s nothing may have been started, so the launch can't come early. The extra 100 ms
        // then brings the clock to exactly 5 s, which must be enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(proxima(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return proxima(splash);
    }

    @Test
    public void semAlunoSalvoAbreOLogin() {
        assertEquals(LoginActivity.class.getName(), depoisDoSplash().getComponent().getClassName());
    }

    @Test
    public void comAlunoSalvoAbreOLoginSubsequenteComOAluno() throws Exception {
        salvarAluno(0, false);
        Intent proxima = depoisDoSplash();
        assertEquals(LoginSubsequenteActivity.class.getName(), proxima.getComponent().getClassName());
        assertEquals("ana@aluno.example", ((Aluno) proxima.getSerializableExtra("aluno")).getEmail());
    }

    @Test
    public void sairAntesDos5sNaoAbreOLogin() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Pausing, stopping and destroying the activity before any time passes checks that
        // teardown cancels the pending launch. A later launch would leave an intent here.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(proxima(splash.get()));
    }
}
