/*
 * Binds a list of ExercicioTreino items to workout rows in a RecyclerView and handles the two
 * buttons on each row. One button opens a dialog that plays the exercise GIF stored on the device
 * by ExercicioArquivo. The other asks the user to confirm finishing the exercise. On confirm, the
 * flag is set on the shared list item, saved through ExercicioTreinoController, and the row is
 * swapped to its finished frame. atualizarView then checks the whole list, and when concluidos
 * accepts it, updates the parent Treino and switches the activity from the list frame to the
 * daily-submission frame. Taps on a whole row go to an optional ItemClickListenerRV with the
 * adapter position.
 */
package br.com.beltanor.agilepersonal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.TreinoController;

import com.bumptech.glide.Glide;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * atualizarView looks up screen-level frames in the activity passed to the constructor; if that
 * activity lacks them, the screen switch is skipped.
 */
public class TreinoRVAdapter extends RecyclerView.Adapter <TreinoRVAdapter.TreinoHolder>{

    /**
     * Optional; the holder checks it for null on every click, so rows still work when no listener
     * is set.
     */
    private ItemClickListenerRV itemClickListenerRV;
    private Activity activity;
    /**
     * Kept by reference: the finish dialog changes flags on items of this list, and atualizarView
     * reads the same list.
     */
    private List<ExercicioTreino> exercicioTreinos;
    /**
     * Both controllers are built from the activity once, in the constructor, and shared by all
     * rows.
     */
    private ExercicioTreinoController exercicioTreinoController;
    private TreinoController treinoController;


    public TreinoRVAdapter(Activity activity, List<ExercicioTreino> exercicioTreinos){
        this.activity = activity;
        this.exercicioTreinos = exercicioTreinos;
        this.exercicioTreinoController = new ExercicioTreinoController(this.activity);
        this.treinoController = new TreinoController(this.activity);
    }

    /**
     * Ids equal positions, so a row's id changes when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position, and the visibility set in onBindViewHolder stays with that position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public TreinoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Cria uma nova view

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_treino, viewGroup, false);
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // adds the view itself.
        return new TreinoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TreinoHolder holder, int position) {
        // A null entry leaves the row as inflated, with no text and no button listeners.
        final ExercicioTreino exercicioTreino = exercicioTreinos.get(position);

        if(exercicioTreino == null) {
            return;
        }

        // Verificando se exercicioTreino foi finalizado
        if( exercicioTreino.getFlagFinalizado() == 1 && exercicioTreino.getExercicio() != null ){
            // Flag value 1 means finished, the value dialogFinalizarTreino writes; the editable
            // block is hidden and only the exercise name is shown in the finished frame.
            holder.mLinearTreino.setVisibility(View.GONE);
            holder.mTextDescricaoExercicioFinalizado.setText(exercicioTreino.getExercicio().getDescricao());
            holder.mFrameTreinoFinalizado.setVisibility(View.VISIBLE);

        }

        // Recebe os dados do exercicioTreino passado por parâmetro
        if( exercicioTreino != null && exercicioTreino.getExercicio() != null) {
            // The detail fields are filled for finished rows too, although their container is
            // hidden. Example: getDescanso of 60 shows "de 60 Seg.".
            holder.mTvExercicio.setText(exercicioTreino.getExercicio().getDescricao());
            holder.mTextObsTreino.setText(exercicioTreino.getObservacao());
            holder.mTextSerie.setText(exercicioTreino.getSerie());
            holder.mTextRepeticao.setText(exercicioTreino.getRepeticao());
            holder.mTextCarga.setText(exercicioTreino.getCarga());
            holder.mTextDescanso.setText("de " + exercicioTreino.getDescanso()+" Seg.");
        }

        //==============================================================================================================
        // Finalizar Treino.
        holder.mImageButtonFinalizarTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and holder captured at bind time are passed on, so the dialog updates
                // this row's views directly.
                dialogFinalizarTreino(exercicioTreino, holder);
            }
        });

        //==============================================================================================================
        // Mostrar GIF do Treino
        holder.mImageButtonMostrarGifTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a read-only dialog that plays the GIF saved for this exercise.
                dialogMostrarGif(exercicioTreino, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ( this.exercicioTreinos != null ) ? this.exercicioTreinos.size() : 0;
    }

    /**
     * Can be set or replaced at any time, because holders read this field when clicked, not when
     * they are created.
     */
    public void setItemClickListenerRV(ItemClickListenerRV itemClickListenerRV){
        this.itemClickListenerRV = itemClickListenerRV;
    }



    /**
     * A non-static inner class, so onClick can read the adapter's current listener.
     */
    public class TreinoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        // Pega as views
        private TextView mTvExercicio;
        private TextView mTextObsTreino;
        private TextView mTextSerie;
        private TextView mTextCarga;
        private TextView mTextRepeticao;
        private TextView mTextDescanso;
        private TextView mTextDescricaoExercicioFinalizado;
        private ImageButton mImageButtonMostrarGifTreino;
        private ImageButton mImageButtonFinalizarTreino;
        private FrameLayout mFrameEnviarTreinoDiario;
        private FrameLayout mFrameTreinoFinalizado;
        private LinearLayout mLinearTreino;

        /**
         * Each child view is looked up once per holder. The whole row is clickable, and the two
         * ImageButtons get their own listeners in onBindViewHolder.
         */
        public TreinoHolder(@NonNull View itemView) {
            super(itemView);
            // Busca as views
            this.mTvExercicio = itemView.findViewById(R.id.text_descricao_exercicio);
            mTextObsTreino = itemView.findViewById(R.id.text_observacao_treino);
            mTextSerie = itemView.findViewById(R.id.text_value_series);
            mTextCarga = itemView.findViewById(R.id.text_value_carga);
            mTextRepeticao = itemView.findViewById(R.id.text_value_repeticoes);
            mTextDescanso = itemView.findViewById(R.id.text_value_descanso);
            mTextDescricaoExercicioFinalizado = itemView.findViewById(R.id.text_descricao_exercicio_finalizado);
            mImageButtonMostrarGifTreino = itemView.findViewById(R.id.imagem_button_mostra_gif_treino);
            mImageButtonFinalizarTreino = itemView.findViewById(R.id.imagem_button_finaliza_treino);
            mFrameEnviarTreinoDiario = itemView.findViewById(R.id.frame_envio_treino_diario);
            mFrameTreinoFinalizado = itemView.findViewById(R.id.frame_item_treino_finalizado);
            mLinearTreino = itemView.findViewById(R.id.linear_item_treino);

            //Adiciona o listener para o clique na view
            itemView.setOnClickListener(this);


        }

        // Evento de click
        @Override
        public void onClick(View v) {
            // Evita NullPointerException
            if(itemClickListenerRV != null){
                // Passa a view e seu posicionamento no adaptador
                itemClickListenerRV.onClick(v, getAdapterPosition());

            }
        }
    }

    // Método para finalizar o exercicioTreino na tela para o usuário
    private void dialogFinalizarTreino(final ExercicioTreino exercicioTreino, final TreinoHolder treinoHolder){
        // Asks for confirmation, then sets the flag to 1 and saves. The row switches to the
        // finished frame only if atualizar reports more than 0; otherwise the flag goes back to 0.
        // notifyDataSetChanged runs in either case.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated with a null parent because the dialog provides the container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_finalizar_exercicio, null);

        TextView itemText = view.findViewById(R.id.text_dialog_final_ex__descricao_exercicio);
        // When the item has no exercise, the dialog text keeps its layout default.
        if (exercicioTreino.getExercicio() != null) {
            itemText.setText(exercicioTreino.getExercicio().getDescricao());
        }

        builder.setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if( exercicioTreino != null) {
                    if (exercicioTreino.getExercicio() != null) {
                        // The flag is set on the shared list item before saving.
                        exercicioTreino.setFlagFinalizado(1);

                        // atualizar returns a count, and any value above 0 counts as saved.
                        // Example: 1 shows the finished frame; 0 reverts the flag, so the
                        // in-memory item matches what is stored.
                        if (exercicioTreinoController.atualizar(exercicioTreino) > 0 ) {
                            treinoHolder.mLinearTreino.setVisibility(View.GONE);
                            treinoHolder.mFrameTreinoFinalizado.setVisibility(View.VISIBLE);
                            treinoHolder.mTextDescricaoExercicioFinalizado.setText(exercicioTreino.getExercicio().getDescricao());


                            // This runs after this item's flag is already 1, so the scan over the
                            // list sees it as finished.
                            if( exercicioTreinos != null && !exercicioTreinos.isEmpty() ){

                                // Verifica se todos exercicioTreino de uma lista estão finalizados ou não
                                atualizarView(exercicioTreinos);

                            }
                        } else {
                            exercicioTreino.setFlagFinalizado(0);
                        }

                    }
                    // Rebinding redraws every row from the flags now in the list.
                    notifyDataSetChanged();
                }
            }
        });
        builder.setView(view);
        // Cancel has no listener, so closing the dialog leaves the flag unchanged.
        builder.setNegativeButton("Cancelar", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Looks up views in the activity layout rather than in a row, so these frames belong to the
     * screen that hosts the list.
     */
    private void atualizarView(List<ExercicioTreino> exercicioTreinosEntrada){
        FrameLayout frameTreinoFinalizado = activity.findViewById(R.id.frame_treino_finalizado);
        FrameLayout mFrameListaTreinos = activity.findViewById(R.id.frame_lista_treinos);
        FrameLayout mFrameEnviarTreinoDiario = activity.findViewById(R.id.frame_envio_treino_diario);
        TextView textDataLiberaTreino = activity.findViewById(R.id.text_data_libera_treino);

        // Verifica se foi encontrado a view ou não
        if ( mFrameEnviarTreinoDiario != null  &&  mFrameListaTreinos != null && exercicioTreinoController.concluidos(exercicioTreinosEntrada) ) {

            // Only the first item's Treino is read and updated.
            ExercicioTreino exercicioTreino = exercicioTreinosEntrada.get(0);

            if ( exercicioTreino != null) {

                if( exercicioTreino.getTreino() != null ){
                    Treino treino = exercicioTreino.getTreino();

                    // The computed release date is set on the object before atualizar saves it.
                    treino.setDataLiberaTreino( treinoController.dataLiberaTreino(treino) );


                    if(treinoController.atualizar(treino) > 0){

                        // Re-reads the saved Treino by its id, narrowed to int, so the message
                        // shows the date as stored.
                        Treino treinoAux = treinoController.buscarPorID(treino.getId().intValue());

                        // Mostrar ao usuário
                        if ( treinoAux != null )
                            textDataLiberaTreino.setText("o mesmo estará disponível em " + treinoAux.getDataLiberaTreino());
                    }

                }

            }

            // The screen switch happens whenever concluidos accepts the list, even if the first
            // item is null or the Treino update returned 0.
            mFrameEnviarTreinoDiario.setVisibility(View.VISIBLE);
            mFrameListaTreinos.setVisibility(View.GONE);

        }
    }

    /**
     * Método para mostrar GIF do exercicioTreino selecionado
     *
     * */
    private void dialogMostrarGif(final ExercicioTreino exercicioTreino, final TreinoHolder treinoHolder){
        // Vamos buscar o caminho onde o gif está salvo.
        final ExercicioArquivo exercicioArquivo = new ExercicioArquivo(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent; the dialog provides the container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_mostrar_gif_exercicio, null);

        final TextView textNomeExercicio = view.findViewById(R.id.text_nome_exercicio_gif);
        // A GifImageView that Glide fills with the File from buscarGif. That File is built from
        // the exercise code without checking that it exists on disk.
        final GifImageView gifImageView = view.findViewById(R.id.image_gif_exercicio);

        // Carregar Gif na tela
        Glide.with(activity)
                .asGif()
                .load(exercicioArquivo.buscarGif(exercicioTreino.getExercicio()))
                .into(gifImageView);

        // Exibir nome do exercicioTreino para o usuário
        if( exercicioTreino != null ){
            // Shows "---" when the item has no exercise.
            if(exercicioTreino.getExercicio() != null){
                textNomeExercicio.setText(exercicioTreino.getExercicio().getDescricao());

            }else{
                textNomeExercicio.setText("---");
            }
        }



        builder.setView(view);
        // Only a close button; this dialog changes no data.
        builder.setPositiveButton("Fechar", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
