// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: hands on to androidx's AppCompatActivity.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
