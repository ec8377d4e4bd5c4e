/*
 * Lets the user request a payout. A listener keeps myCredit and myUsername in step with the user's
 * record. Once credit reaches 2000, CreateTalep asks for confirmation, writes the entered name,
 * surname, email and credit to Payments/<uid>, resets the user's credit to "0" and returns to
 * MainActivity. The listener is detached in onDestroy.
 */
package com.torvenix.frminer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class PayActivity extends AppCompatActivity {

    EditText paypalemail, paypalname, paypalsurname;
    FirebaseDatabase database;
    /**
     * Starts at 0.0, so a request made before the first snapshot arrives is refused by the 2000
     * check.
     */
    Double myCredit=0.0;
    String userUid, myUsername;
    ValueEventListener CreditListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        FirebaseApp.initializeApp(getApplicationContext());
        database=FirebaseDatabase.getInstance();

        paypalemail=findViewById(R.id.paypalemail);
        paypalname=findViewById(R.id.paypalname);
        paypalsurname=findViewById(R.id.paypalsurname);
        // Requires a signed-in user, since the uid is read straight from getCurrentUser().
        userUid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        CreditListener=database.getReference().child("Users").child(userUid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                myUsername=snapshot.child("username").getValue().toString();

                String str=snapshot.child("credit").getValue().toString();
                myCredit=Double.parseDouble(str);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Below 2000 credit only a toast is shown; otherwise a confirmation dialog that cannot be
     * cancelled decides.
     */
    public void CreateTalep(View view){
        if(myCredit<2000.0){
            Toast.makeText(this,"Minimum demand is 20$.",Toast.LENGTH_SHORT).show();
        }else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you Sure ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            DatabaseReference myRef=database.getReference().child("Payments");
                            HashMap<String,Object> Bilgiler=new HashMap<>();

                            Bilgiler.put("Name",paypalname.getText().toString());
                            Bilgiler.put("Surname",paypalsurname.getText().toString());
                            Bilgiler.put("Email",paypalemail.getText().toString());
                            // Credit is stored here as a number, while Users/<uid>/credit is
                            // written as a string.
                            Bilgiler.put("Credit",myCredit);

                            // Each user has one Payments entry, so a new request replaces the
                            // previous one.
                            myRef.child(userUid).setValue(Bilgiler);
                            // Neither this write nor the request write above waits for completion
                            // before the screen changes.
                            database.getReference().child("Users/"+userUid+"/credit").setValue("0");
                            Toast.makeText(PayActivity.this,"Your request created. Your credit reseted and redirecting you main page.",Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.setTitle("Last Step");
            alert.show();


        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Detaches the listener so it stops updating this finished activity.
        database.getReference().child("Users").child(userUid).removeEventListener(CreditListener);
    }
    public void BackPage(View view){
        finish();
    }
    /**
     * Back closes this screen, the same as BackPage.
     */
    @Override
    public void onBackPressed(){
        finish();
    }
}
