/*
 * Downloads exercise GIFs with Glide and stores their raw bytes in the app's internal files under
 * agile/exercicio/, one file per exercise code. It returns those File paths for display. getGifs
 * starts one asynchronous load per exercise on the UI thread and saves each in its callback.
 * executaSalvarGifs instead runs a background task that waits for each load in turn behind a
 * progress dialog. Both build the URL as base + "exercicio_" + code and save to
 * "exercicio_<code>.gif", the name buscarGif rebuilds.
 */
package br.com.beltanor.agilepersonal.arquivo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Exercicio;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ExercicioArquivo {

    /**
     * Ends with a separator. Example: code 12 gives <filesDir>/agile/exercicio/exercicio_12.gif.
     */
    private final static String EXERCICIO_FOLDER = "agile" + File.separator + "exercicio" + File.separator;
    private ProgressDialog mProgressDialog;
    private Activity context;

    public ExercicioArquivo(Activity context) {
        this.context = context;
    }

    /**
     * Only builds the path and does not check that the file exists, so callers get a File even
     * before any download. Returns null for a null exercise.
     */
    public File buscarGif(final Exercicio exercicio){

        if ( exercicio != null ) {
            try {
                // Define nossa pasta de trabalho e o diretorio.
                String caminho = this.context.getFilesDir().getAbsolutePath()+File.separator+EXERCICIO_FOLDER;
                File arquivo = new File( caminho, "exercicio_"+exercicio.getCodigoExercicio()+".gif" );

                if( arquivo != null ) {
                    return arquivo;
                }

            }catch (Exception ex){}
        }

        return null;
    }

    public void getGifs(final String urlBaseGif, final List<Exercicio> exercicios) {

        // Glide's into must run on the main thread, so the whole loop is posted there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exercicios != null && !exercicios.isEmpty()) {

                    for (final Exercicio exercicio : exercicios) {
                        if (exercicio != null) {
                            // Example: base "B" and code 12 give "Bexercicio_12"; no extension is
                            // added to the URL.
                            String url = urlBaseGif + "exercicio_" + exercicio.getCodigoExercicio();
                            Log.d("URL_GIF", url);
                            // A url é composta da url base + exercicio_ + o codigo do exercicio.
                            // Com isso sera possivel fazer o download da imagem e posteriormente salvar em armazenamento.
                            Glide.with(context)
                                    .asGif()
                                    .load(url)
                                    .into(new SimpleTarget<GifDrawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {

                                            // Each file is written when its own load finishes, in
                                            // whatever order the loads complete; the boolean
                                            // result is ignored.
                                            saveInternalStorage(exercicio, resource);

                                        }
                                    })
                                    .onLoadFailed(context.getResources().getDrawable(R.drawable.loading));
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the GIF's encoded source bytes from getBuffer, not a re-encoded frame, so the stored
     * file matches the downloaded GIF.
     */
    private boolean saveInternalStorage(Exercicio exercicio, GifDrawable gif) {

        if (exercicio == null || gif == null) {
            return false;
        }

        try {
            // Define nossa pasta de trabalho e o diretorio.
            String caminho = this.context.getFilesDir().getAbsolutePath()+File.separator+EXERCICIO_FOLDER;
            File diretorio = new File(caminho);
            if( !diretorio.exists() ){
                diretorio.mkdirs();
            }

            File mypath = new File( diretorio, "exercicio_" + exercicio.getCodigoExercicio() + ".gif");

            FileOutputStream fos = new FileOutputStream(mypath);

            // Grava os bytes do gif
            fos.write(ByteBufferUtil.toBytes(gif.getBuffer()));

            // Fecha o stream.
            fos.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a progress dialog while a background task downloads and saves the GIFs.
     */
    public void executaSalvarGifs(String urlBase, List<Exercicio> exercicios){
        // execute must be called from the main thread; the task then runs on AsyncTask's default
        // executor.
        TaskExercicioArquivo taskExercicioArquivo = new TaskExercicioArquivo(urlBase, exercicios);
        taskExercicioArquivo.execute();
    }

    private class TaskExercicioArquivo extends AsyncTask<Void, Void, Void> {

        private List<Exercicio> exercicios;
        private String urlBase;

        public TaskExercicioArquivo(String urlBase, List<Exercicio> exercicios){
            this.urlBase = urlBase;
            this.exercicios = exercicios;
        }

        @Override
        protected void onPreExecute() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Not cancelable (the last argument is false), so the user waits until
                    // onPostExecute dismisses it.
                    mProgressDialog = ProgressDialog.show(context, "Baixando arquivos", "Isto pode demorar um pouco. Por favor aguarde...", false, false);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each GIF is downloaded and saved here, so the dialog closes only after the last one ends.
            for (int i = 0; this.exercicios != null && i < this.exercicios.size(); i++) {
                try {
                    // submit().get() blocks this background thread until the GIF is decoded, so
                    // the loads run one after another. A failed item is logged and the loop
                    // continues.
                    saveInternalStorage(this.exercicios.get(i), Glide.with(context).asGif()
                            .load(this.urlBase + "exercicio_" + this.exercicios.get(i).getCodigoExercicio()).submit().get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the loop; mProgressDialog was set by onPreExecute
            // before the background work started.
            mProgressDialog.dismiss();
        }
    }


}
