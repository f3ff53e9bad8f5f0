/*
 * Builds each list row entirely in code. A vertical container holds a 60dp row with an alert icon
 * and two text lines: the name, and "detected, at" plus created_at. An action row is added only
 * when a click listener was supplied and the entity's collection is white, virus or threat. Every
 * action button shares that one listener. Each button's tag is a new VirusEntity holding the
 * action's method, target collection and the same name, so the listener learns what to do from the
 * tag rather than from the row.
 */
package kr.co.zalvevik.eversafe.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VirusEntityArrayAdapter extends ArrayAdapter<VirusEntity> {
    private View.OnClickListener entityOnClickListener;
    /**
     * Screen density used to turn dp into pixels; with density 2.0 the 60dp row becomes 120 px and
     * each 5dp margin becomes 10 px.
     */
    final float scale;

    /**
     * Without a listener, rows never get the action-button row.
     */
    public VirusEntityArrayAdapter(final Context context) {
        super(context, 0);
        scale = context.getResources().getDisplayMetrics().density;
    }

    public VirusEntityArrayAdapter(final Context context, final View.OnClickListener listener) {
        super(context, 0);
        scale = context.getResources().getDisplayMetrics().density;
        entityOnClickListener = listener;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Context context = getContext();
        final VirusEntity entity = getItem(position);
        TextView textView;

        LinearLayout mainLayout = new LinearLayout(context);
        {
            AbsListView.LayoutParams tableRowParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundColor(Color.WHITE);
            mainLayout.setLayoutParams(tableRowParam);
        }

        LinearLayout mainRow = new LinearLayout(context);
        {
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Fixes the row height, overriding the WRAP_CONTENT passed to the constructor.
            linearParam.height = (int) (60 * scale);
            mainRow.setOrientation(LinearLayout.HORIZONTAL);
            mainRow.setBackgroundColor(Color.WHITE);
            mainRow.setLayoutParams(linearParam);
        }
        {
            LinearLayout imageLayout = new LinearLayout(context);
            {
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam.gravity = Gravity.CENTER;
                linearParam.leftMargin = (int) (5 * scale);
                linearParam.topMargin = (int) (5 * scale);
                linearParam.rightMargin = (int) (5 * scale);
                linearParam.bottomMargin = (int) (5 * scale);
                imageLayout.setLayoutParams(linearParam);
            }
            {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(android.R.drawable.ic_dialog_alert);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam.gravity = Gravity.CENTER;
                imageView.setLayoutParams(linearParam);
                imageLayout.addView(imageView);
            }
            mainRow.addView(imageLayout);
        }
        {
            LinearLayout textLayout = new LinearLayout(context);
            {
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam.gravity = Gravity.CENTER_VERTICAL;
                textLayout.setLayoutParams(linearParam);
                textLayout.setOrientation(LinearLayout.VERTICAL);
            }
            {
                textView = new TextView(context);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam.leftMargin = (int) (5 * scale);
                linearParam.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(linearParam);
                textView.setText(entity.getName());
                textLayout.addView(textView);
            }
            {
                textView = new TextView(context);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam.leftMargin = (int) (5 * scale);
                linearParam.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(linearParam);
                // getCreatedAt may be null, and string concatenation then shows "detected, at
                // null".
                textView.setText("detected, at " + entity.getCreatedAt());
                textView.setTextSize(9);
                textLayout.addView(textView);
            }
            mainRow.addView(textLayout);
        }
        mainLayout.addView(mainRow);

        // Any other collection name, including null, gets no action row.
        if (entityOnClickListener != null && (VirusEntity.CollectionName.e_virus.equals(entity.getCollectionName()) || VirusEntity.CollectionName.e_white.equals(entity.getCollectionName()) || VirusEntity.CollectionName.e_threat.equals(entity.getCollectionName()))) {

            LinearLayout bottomRow = new LinearLayout(context);
            {
                LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonsParams.gravity = Gravity.RIGHT;
                bottomRow.setLayoutParams(buttonsParams);
                bottomRow.setOrientation(LinearLayout.HORIZONTAL);
                bottomRow.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
            }
            {
                // The allow and cancel buttons appear only for entities whose method is add; other
                // methods get just the final button.
                if (VirusEntity.Method.ADD.equals(entity.getMethod())) {
                    {
                        // A virus entry can be allowed; the tag asks the listener to add this name
                        // to the white collection.
                        if (VirusEntity.CollectionName.e_virus.equals(entity.getCollectionName())) {
                            TextView buttonAddWhite = new TextView(context);
                            buttonAddWhite.setText("허용");
                            buttonAddWhite.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                            buttonAddWhite.setTag(new VirusEntity(VirusEntity.Method.ADD, VirusEntity.CollectionName.e_white, entity.getName()));
                            buttonAddWhite.setOnClickListener(entityOnClickListener);
                            bottomRow.addView(buttonAddWhite);
                        }
                    }
                    {
                        // A white entry can be unregistered; the tag asks the listener to delete
                        // this name from the white collection.
                        if (VirusEntity.CollectionName.e_white.equals(entity.getCollectionName())) {
                            TextView buttonDeleteWhite = new TextView(context);
                            buttonDeleteWhite.setText("등록 취소");
                            buttonDeleteWhite.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                            buttonDeleteWhite.setTag(new VirusEntity(VirusEntity.Method.DELETE, VirusEntity.CollectionName.e_white, entity.getName()));
                            buttonDeleteWhite.setOnClickListener(entityOnClickListener);
                            bottomRow.addView(buttonDeleteWhite);
                        }
                    }
                }
                {
                    // This button is always added once the action row exists. For threat it reads
                    // "확인" and tags a delete from threat; otherwise it reads "앱 삭제" and tags
                    // uninstall. Example: method add with collection virus gives "허용" (add, white,
                    // name) and "앱 삭제" (uninstall, virus, name); method show with collection virus
                    // gives only "앱 삭제".
                    TextView buttonDelete = new TextView(context);
                    buttonDelete.setText(VirusEntity.CollectionName.e_threat.equals(entity.getCollectionName()) ? "확인" : "앱 삭제");
                    buttonDelete.setPaintFlags(buttonDelete.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    buttonDelete.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));
                    buttonDelete.setTag(VirusEntity.CollectionName.e_threat.equals(entity.getCollectionName()) ? new VirusEntity(VirusEntity.Method.DELETE, entity.getCollectionName(), entity.getName()) : new VirusEntity(VirusEntity.Method.UNINSTALL, entity.getCollectionName(), entity.getName()));
                    buttonDelete.setOnClickListener(entityOnClickListener);
                    bottomRow.addView(buttonDelete);
                }
            }
            mainLayout.addView(bottomRow);
        }

        return mainLayout;
    }

}
