// Stands in for the wallet apps' pay screens (Heepay, UnionPay, QQ wallet): pays nothing, closes at once with the unpaid answer it carries.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WalletScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent callback = getIntent().getParcelableExtra("callback");
        if (callback != null) {
            startActivity(callback);
        }
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
