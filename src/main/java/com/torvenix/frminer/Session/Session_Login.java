/*
 * Signs a user up or in with Firebase e-mail and password, using three text fields looked up in
 * onCreate. SignUp and SignIn are button handlers: each first stops on an empty field through
 * Empty, then starts the auth call and hands the finished task to Open. Open either toasts the
 * failure message or starts the next screen and finishes this one. Only a successful sign-up goes
 * on to write a Users/<uid> record for the new account and open Session_Reference, while sign-in
 * opens MainActivity.
 */
package com.torvenix.frminer.Session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.torvenix.frminer.MainActivity;
import com.torvenix.frminer.R;

import java.util.HashMap;

public class Session_Login extends AppCompatActivity {
private FirebaseAuth mAuth;
FirebaseDatabase database;
EditText useremail, userpassword, username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session__login);
        FirebaseApp.initializeApp(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        useremail = findViewById(R.id.useremail);
        userpassword = findViewById(R.id.userpassword);
        username = findViewById(R.id.username);
    }

    /**
     * Sign-up needs all three fields. The name is read into a final local so the completion
     * callback can still use it after this method has returned.
     */
    public void SignUp(View view){
        if(Empty(useremail, userpassword, username)) return;
        final String name = username.getText().toString();
        mAuth.createUserWithEmailAndPassword(useremail.getText().toString(), userpassword.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On failure Open has already shown the error and nothing is written. On
                        // success the new account is the current user, so getCurrentUser below
                        // gives its uid.
                        if(!Open(task, Session_Reference.class)) return;
                        // The new record, all values strings as MainActivity writes them.
                        HashMap<String,Object> Bilgiler=new HashMap<>();
                        Bilgiler.put("username",name);
                        Bilgiler.put("credit","0");
                        Bilgiler.put("type","0");
                        Bilgiler.put("referans","");
                        // Whole seconds since the epoch, as a string: 1,234,567 ms becomes "1234".
                        Bilgiler.put("last_dig",""+(System.currentTimeMillis()/1000));
                        database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).setValue(Bilgiler);
                    }
                });
    }

    public void SignIn(View view){
        // Sign-in checks only e-mail and password, so the name field may stay empty.
        if(Empty(useremail, userpassword)) return;
        mAuth.signInWithEmailAndPassword(useremail.getText().toString(), userpassword.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Open(task, MainActivity.class);
                    }
                });
    }

    boolean Empty(EditText... fields){
        for(EditText field : fields){
            // Only a zero-length field counts as empty, so spaces pass; the first empty field
            // shows a single toast.
            if(field.getText().length()==0){
                Toast.makeText(this,"Please, fill in all fields.",Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    // Opens the next page when signing up or in has worked; else shows why it has not.
    boolean Open(Task<AuthResult> task, Class<?> page){
        if(!task.isSuccessful()){
            Toast.makeText(getApplicationContext(),task.getException().getMessage(),Toast.LENGTH_SHORT).show();
            return false;
        }
        startActivity(new Intent(getApplicationContext(), page));
        // Finishing removes this screen, so Back from the next screen does not return here.
        finish();
        return true;
    }
}
