/*
 * Lets a signed-in user enter a reference code, store it in Firebase Realtime Database under their
 * user record, and then go to MainActivity. Tapping the kodyok text leaves without saving.
 */
package com.torvenix.frminer.Session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.torvenix.frminer.MainActivity;
import com.torvenix.frminer.R;

public class Session_Reference extends AppCompatActivity {
int status;
private FirebaseAuth mAuth;
FirebaseDatabase database;
FirebaseUser user;
String Credit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session__reference);
        // Firebase is set up before the auth and database instances are fetched, because those
        // lookups use the default app.
        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        TextView kodyok = findViewById(R.id.kodyok);

        kodyok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // finish() removes this screen, so Back from MainActivity does not return here.
                finish();
            }
        });
        status = 0;

    }


    public void ReferansGet(View view){

       EditText usercode = findViewById(R.id.usercode);
       String code = usercode.getText().toString();

        // Requires a signed-in user, because getCurrentUser() is dereferenced directly. The value
        // at Users/<uid>/referans is overwritten on each save.
        DatabaseReference reference = database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("referans");
        // setValue is asynchronous, so the toast and navigation below run before the write is
        // confirmed. Empty input stores an empty string.
        reference.setValue(""+code);

        Toast.makeText(this,"Saved.",Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();



    }
}
