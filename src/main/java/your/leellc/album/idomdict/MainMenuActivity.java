/*
 * Main menu whose four button handlers each open a screen. The dictionary and story buttons share
 * one MainActivity intent and differ only in the "mode" extra.
 */
package your.leellc.album.idomdict;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused by both list buttons. Each handler overwrites "mode"
     * before starting the activity, so a value left by an earlier click is not carried over.
     */
    public Intent mainIntent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);
        mainIntent= new Intent(this, MainActivity.class);
    }

    public void btnIdidom_Click(View view) {
        // 點選成語辭典，顯示選單畫面
        // 加上定值以便於 MainActivity 辨識是從哪個按鈕進入
        mainIntent.putExtra("mode", MainActivity.MODE_IDIOM);
        startActivity(mainIntent);
    }

    /**
     * Any value other than MODE_IDIOM puts MainActivity into story mode; this handler uses 1.
     */
    public void btnStory_Click(View view) {
        // 點選成語故事，顯示選單畫面
        mainIntent.putExtra("mode", 1);     // 成語故事模式
        startActivity(mainIntent);
    }

    public void btnHistory_Click(View view) {
        // 點選歷史文化
        startActivity(new Intent(this, HistoryActivity.class));
    }

    public void btnInscription_Click(View view) {
        // 點選碑文清字
        startActivity(new Intent(this, IndescriptActivity.class));
    }
}
