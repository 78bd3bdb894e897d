/*
 * Splash screen that waits five seconds, then routes by whether a student is stored locally. A
 * stored student goes to LoginSubsequenteActivity with the record in the "aluno" extra; otherwise
 * LoginActivity opens. Both paths finish the splash, so Back does not return to it. The delayed
 * Runnable is posted in onCreate and removed in onDestroy.
 */
package br.com.beltanor.agilepersonal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.controller.AlunoController;

public class SplashScreenActivity extends AppCompatActivity {

    private AlunoController alunoController;
    private Aluno aluno;
    private Handler handler = new Handler();
    /**
     * A single instance is kept so that removeCallbacks in onDestroy matches the exact Runnable
     * posted in onCreate.
     */
    private TaskSplashScreen taskSplashScreen = new TaskSplashScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();
        /* Executar a tarefa de Splashscreen */
        handler.postDelayed(taskSplashScreen,5000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending task keeps it from starting a login screen after the splash has
        // been destroyed, for example when the user leaves during the five-second wait.
        handler.removeCallbacks(taskSplashScreen);
        super.onDestroy();
    }

    /*
    *
    * Tarefa executada ao final do tempo da Splashscreen.
    *
    * */
    private class TaskSplashScreen implements  Runnable {
        @Override
        public void run() {
            // Verifica o aluno salvo
            alunoController = new AlunoController(SplashScreenActivity.this);
            aluno = alunoController.buscarAluno();

            if ( aluno != null ) {
                Intent intent = new Intent(SplashScreenActivity.this,LoginSubsequenteActivity.class);
                /* Passar como paramentro o aluno pessoa logada */
                Bundle bundle = new Bundle();
                bundle.putSerializable("aluno",aluno);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }


}
