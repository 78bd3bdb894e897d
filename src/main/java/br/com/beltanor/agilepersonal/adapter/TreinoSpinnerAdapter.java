/*
 * Supplies spinner rows for a list of Treino entries. Each row shows the name and muscle
 * description, the weekday in parentheses, and the due date.
 */
package br.com.beltanor.agilepersonal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Treino;

import java.util.List;

public class TreinoSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<Treino> treinos;

    private LayoutInflater inflater;


    public TreinoSpinnerAdapter(Context context, List<Treino> treinos) {
        this.context = context;
        this.treinos = treinos;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0.
        return (this.treinos != null && !this.treinos.isEmpty()) ? this.treinos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.treinos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every entry reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call with no parent; convertView is not used.
        final View itemView = this.inflater.inflate( R.layout.item_treinos_spinner, null);

        // Busca os componentes na tela.
        TextView textNomeTreino = itemView.findViewById( R.id.text_nome_treino);
        TextView textDiaSemana = itemView.findViewById( R.id.text_dia_semana );
        TextView textVencimento = itemView.findViewById( R.id.text_vencimento_treino );

        // Treino da posição atual.
        final Treino treino = treinos.get(position);

        // A null entry leaves the row texts as the layout defines them.
        if( treino != null ){

            // Example: name "A" and muscle description "Peito" give "A | Peito".
            textNomeTreino.setText( treino.getNome() + " | " + treino.getDescricaoMusculo() );
            textDiaSemana.setText( "(" + treino.getDiaSemana() + ")" );
            textVencimento.setText( "Vencimento: " + treino.getDataVencimento() );

        }

        return itemView;
    }
}
