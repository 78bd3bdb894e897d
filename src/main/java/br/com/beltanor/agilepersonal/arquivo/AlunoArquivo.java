/*
 * Downloads a student's photo with Glide and keeps it as a PNG in the app's internal files, under
 * agile/aluno/, named by the student's user code. It can later read or delete that file.
 * salvarFoto clears Glide's disk cache, then starts the bitmap load on the UI thread. The file is
 * written in the target callback, so salvarFoto returns before the file exists. buscarFoto and
 * deletarFoto rebuild the same path, so all three must keep the same naming. Errors while reading,
 * writing or deleting are caught and show up only as null or false.
 */
package br.com.beltanor.agilepersonal.arquivo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AlunoArquivo {

    /**
     * Ends with a separator, so new File(caminho, name) and caminho + name give the same path.
     * Example: user code 7 gives <filesDir>/agile/aluno/aluno_7.png.
     */
    private final static String ALUNO_FOLDER = "agile" + File.separator + "aluno" + File.separator;
    private ProgressDialog mProgressDialog;
    /**
     * An Activity rather than a plain Context, because runOnUiThread is needed.
     */
    private Activity context;

    public AlunoArquivo(Activity context) {
        this.context = context;
    }

    public void salvarFoto(final String urlFoto, final Aluno aluno){

        // Clearing the cache makes Glide fetch the URL again instead of returning a cached copy of
        // an earlier photo.
        Glide.get(this.context).clearDiskCache();

        // Glide's into must be called on the main thread, so the load is posted there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                class BitmapTarget extends SimpleTarget<Bitmap> {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Runs when the bitmap is ready; the boolean result of the save is
                        // ignored.
                        saveInternalStorage(aluno, resource);

                    }
                }

                Glide.with(context)
                        .asBitmap()
                        .load(urlFoto)
                        .into(new BitmapTarget())
                        .onLoadFailed(context.getResources().getDrawable(R.drawable.user_dashboard));
            }
        });
    }

    /**
     * Returns null when aluno is null, when the file is missing (the exception is caught) or when
     * decodeStream cannot decode it.
     */
    public Bitmap buscarFoto(final Aluno aluno){
        Bitmap bitmap = null;
        File arquivoFoto = null;
        if ( aluno != null ) {
            try {
                String caminho = this.context.getFilesDir().getAbsolutePath()+File.separator+ALUNO_FOLDER;
                arquivoFoto = new File( caminho, "aluno_"+aluno.getCodigoUsuario()+".png" );
                FileInputStream entrada = new FileInputStream(arquivoFoto);
                bitmap = BitmapFactory.decodeStream(entrada);
                entrada.close();
                if( bitmap != null ) {
                    return bitmap;
                }

            }catch (Exception ex){}
        }

        return null;
    }

    /**
     * Returns true once an existing file has been passed to delete. Returns false when the file is
     * absent or when any exception occurs, such as a null aluno.
     */
    public boolean deletarFoto(final Aluno aluno){

        try {
            String caminho = this.context.getFilesDir().getAbsolutePath()+File.separator+ALUNO_FOLDER;
            File arquivoFoto = new File( caminho + "aluno_"+aluno.getCodigoUsuario()+".png" );
            if( arquivoFoto.exists() ){
                arquivoFoto.delete();
                return true;

            }

        }catch (Exception ex){}

        return false;
    }

    /**
     * Creates the folder on first use, then writes the PNG at quality 100, a value the PNG format
     * ignores. Returns false for null inputs or any I/O failure.
     */
    private boolean saveInternalStorage(Aluno aluno, Bitmap bitmapImage) {

        if (aluno == null || bitmapImage == null) {
            return false;
        }

        try {
            // Define nossa pasta de trabalho e o diretorio.
            String caminho = this.context.getFilesDir().getAbsolutePath()+File.separator+ALUNO_FOLDER;
            File diretorio = new File(caminho);
            if( !diretorio.exists() ){
                diretorio.mkdirs();
            }

            File mypath = new File( diretorio, "aluno_" + aluno.getCodigoUsuario() + ".png");

            FileOutputStream fos = new FileOutputStream(mypath);

            // Usa método compress para gravar a imagem
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Fecha o stream.
            fos.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Performs the same load-and-save as salvarFoto, posted from doInBackground onto the UI
     * thread.
     */
    private class TaskAlunoArquivo extends AsyncTask<Void, Void, Boolean> {

        private String urlFoto;
        private Aluno aluno;

        public TaskAlunoArquivo(String urlFoto, Aluno aluno){
            this.urlFoto = urlFoto;
            this.aluno = aluno;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A one-element array, because locals captured by the inner classes must be
            // effectively final while an array element can still change.
            final boolean fotoSalva[] = { false };
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    class BitmapTaskTarget extends SimpleTarget<Bitmap> {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if( saveInternalStorage(aluno, resource) ){
                                fotoSalva[0] = true;

                            }

                        }
                    }

                    Glide.with(context)
                            .asBitmap()
                            .load(urlFoto)
                            .into(new BitmapTaskTarget())
                            .onLoadFailed(context.getResources().getDrawable(R.drawable.user_dashboard));
                }
            });

            return fotoSalva[0];
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
        }
    }


}
