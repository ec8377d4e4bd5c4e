/*
 * Runs the main earning screen, sending signed-out users to login and otherwise listening to the
 * user's record and the Settings node. From the stored last_dig timestamp it decides whether a
 * full hour has passed since the last collection. If not, a CountDownTimer counts up the amount
 * earned so far. Once the hour is over, the collect button appears, and a click writes the new
 * credit and timestamp, credits the referrer and restarts the activity. Listeners kept in fields
 * are detached in onDestroy.
 */
package com.torvenix.frminer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torvenix.frminer.Session.Session_Login;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {

    FirebaseUser user;
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    String myUsername,ReferansKodum;
    TextView KazancTopla;
    TextView KazanilanText;
    TextView CreditText;
    LinearLayout GifLinear;
    GifImageView GifImage;
    /**
     * Last credit read from Users/<uid>/credit, used as the base for each new credit sum.
     */
    Double myCredit;
    /**
     * Counts handled last_dig snapshots; only the first one, while this is 0, sets up the screen.
     */
    int Current;
    Double KazanilanTutar;
    Double KazanilacakTutarSaniye;
    Double KazanilacakTutar;
    Double AnlikKazanc;
    /**
     * Amount earned per full hour, read from Settings under the key equal to myType.
     */
    Double SaatlikKazanc;
    Boolean canDoubleEarn;
    /**
     * One-shot guards: Status for taking referral credit in GetReferans, Status2 for paying the
     * referrer in GiveToReferans.
     */
    int Status=0,Status2=0;
    int myType;
    /**
     * Start of the current package in epoch seconds, read only when myType is above 0.
     */
    Long type_Start;
    /**
     * Kept so onDestroy can detach them; a null ReferansListener also means GetReferans has not
     * run yet.
     */
    ValueEventListener UsersListener,SettingsListener,KaziListener,ReferansListener;
    CountDownTimer Sayac;

    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseApp.initializeApp(getApplicationContext());
        mAuth=FirebaseAuth.getInstance();
        database=FirebaseDatabase.getInstance();
        user=mAuth.getCurrentUser();

        KazancTopla=findViewById(R.id.KazancTopla);
        GifImage=findViewById(R.id.GifView);
        GifLinear=findViewById(R.id.DigLinear);
        KazanilanText=findViewById(R.id.KazanilanText);
        CreditText=findViewById(R.id.CreditText);

        Current=0;
        canDoubleEarn=false;

        // With no signed-in user nothing is read from the database, and the login screen replaces
        // this activity.
        if(user==null){
            Intent intent=new Intent(getApplicationContext(), Session_Login.class);
            startActivity(intent);
            finish();
        }else {
            // Fires on every change to the user's record, so credit, type and referral code stay
            // current.
            UsersListener=database.getReference().child("Users").child(user.getUid())
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            myUsername=snapshot.child("username").getValue().toString();
                            String str=snapshot.child("credit").getValue().toString();
                            // Only the display copy is cut to eight characters, e.g. "123.456789"
                            // shows as 123.4567; myCredit below keeps the full value.
                            if(str.length()>8)str=str.substring(0,8);
                            myCredit=Double.parseDouble(snapshot.child("credit").getValue().toString());
                            String mytype=snapshot.child("type").getValue().toString();
                            ReferansKodum=snapshot.child("referans").getValue().toString();
                            myType=Integer.parseInt(mytype);
                            // A missing or unparsable type_start throws here and only shows a
                            // toast.
                            try {
                                if(myType>0){
                                    type_Start=Long.valueOf(snapshot.child("type_start").getValue().toString());
                                    TypeFinishCheck();
                                }
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Error! Please, contact us!",Toast.LENGTH_SHORT).show();
                            }

                            CreditText.setText(""+Double.parseDouble(str));

                            // Attaches the referral listener once, after myUsername is known,
                            // because GetReferans reads Referans/<myUsername>.
                            if(ReferansListener==null)GetReferans();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

            SettingsListener=database.getReference().child("Settings")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            // Each Settings change rereads the hourly amount and runs KaziKontrol
                            // again.
                            SaatlikKazanc=Double.parseDouble(snapshot.child(""+myType).getValue().toString());
                            KaziKontrol();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        }
        KazancTopla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made visible only once a full hour has passed, so this adds the
                // whole hourly amount.
                KazancTopla(SaatlikKazanc);
            }
        });
        if(user!=null) {
            System.out.println("Userid: "+mAuth.getCurrentUser().getUid());
        }
        // Runs whether or not a user is signed in.
        TimeCheck();
    }

    /**
     * Reads last_dig, stored as epoch seconds in a string, and picks the screen state. At 3600 or
     * more elapsed seconds, the full hourly amount is shown with the collect button; otherwise the
     * counter runs for the rest of the hour. Only the first snapshot counts because Current is
     * raised afterwards, and later writes to last_dig are read by the restarted activity instead.
     */
    public void KaziKontrol(){
        KaziListener=database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("last_dig").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String str = snapshot.getValue(String.class);
                if(Current==0) {
                    try {
                        Long SonKazi=Long.valueOf(str);
                        // Elapsed whole seconds since the last collection, e.g. now 10600 and
                        // last_dig 10000 give 600.
                        Long GecenSure=System.currentTimeMillis()/1000-SonKazi;
                        if (GecenSure >= 3600L) {

                            KazancTopla.setVisibility(View.VISIBLE);
                            GifImage.setVisibility(View.GONE);
                            KazanilanText.setText("Fish Caught: "+SaatlikKazanc);
                        } else{
                            GifLinear.setBackground(null);
                            KazancTopla.setVisibility(View.GONE);
                            KazancSayac(GecenSure);
                        }
                        Current++;
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Error!",Toast.LENGTH_SHORT).show();
                        System.out.println("Hata Var : "+e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Splits the hour into earned and remaining. With SaatlikKazanc 36 and GecenSure 600,
     * KazanilanTutar is 600 × 0.01 = 6 and the per-second step is (36 − 6) / 3000 = 0.01, which
     * always equals SaatlikKazanc / 3600. KaziKontrol calls this only when GecenSure is below
     * 3600, so the divisor is never zero.
     */
    public void KazancSayac(Long GecenSure){
        KazanilanTutar = GecenSure * (SaatlikKazanc / 3600);
        KazanilacakTutarSaniye = (SaatlikKazanc-KazanilanTutar) / (3600L-GecenSure);
        GifImage.setVisibility(View.VISIBLE);
        System.out.println("Kazanılan Tutar:"+KazanilanTutar);
        System.out.println("Kazanılacak Tutar: "+KazanilacakTutarSaniye);
        AnlikKazanc=KazanilanTutar;
        System.out.println("KazanilacakTutarSaniye"+KazanilacakTutarSaniye);
        Double AnlikMinimum=0.001003333333333333;
        // Runs for the rest of the hour and ticks once a second; in the example above that is 3000
        // seconds.
        Sayac=new CountDownTimer((3600L-GecenSure)*1000L, 1000L) {

            public void onTick(long millisUntilFinished) {
                AnlikKazanc = AnlikKazanc + KazanilacakTutarSaniye;
                // Until the running amount reaches AnlikMinimum, the fixed minimum text is shown
                // instead.
                if(AnlikKazanc<AnlikMinimum){
                    KazanilanText.setText("Fish Caught: 0.001003333333333333");
                    System.out.println("Anlık Kazanç : "+AnlikKazanc);
                }else {

                    // Long decimals are cut to ten characters, e.g. 6.0100000001 shows as
                    // 6.01000000.
                    if (AnlikKazanc.toString().length() > 10) {
                        KazanilanText.setText("Fish Caught: " + AnlikKazanc.toString().substring(0, 10));
                    } else {
                        KazanilanText.setText("Fish Caught: " + AnlikKazanc);
                    }
                    System.out.println("Anlık Kazanç : "+AnlikKazanc);
                }

            }

            // At the end of the hour the full hourly amount becomes collectable without rereading
            // last_dig.
            public void onFinish() {
                KazanilanText.setText("Fish Caught: "+SaatlikKazanc);
                KazancTopla.setVisibility(View.VISIBLE);
                GifImage.setVisibility(View.GONE);
            }
        }.start();


    }
    /**
     * Adds the collected amount to myCredit and writes both the new credit and the current time as
     * last_dig, each as a string. It then pays the referrer and restarts the activity, so a fresh
     * instance reads the new last_dig and starts a new hour.
     */
    public void KazancTopla(Double KazanilanMiktar)  {
        //Kazancı topla ve açılmaya hazır hale getir, 1 saat bekleme ekle. Kazançları users/useruid/credit dan güncelle
        Toast.makeText(this,"Fish added to the case.",Toast.LENGTH_SHORT).show();
        Double EklendikdenSonra=KazanilanMiktar+myCredit;
        KazanilanTutar=0.0;
        KazanilacakTutar=0.0;
        AnlikKazanc=0.0;

        // Seconds rather than milliseconds, to match the elapsed-time math in KaziKontrol.
        database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/last_dig").setValue(""+(System.currentTimeMillis()/1000));
        database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/credit").setValue(""+EklendikdenSonra);
        GiveToReferans();
        // Restarting instead of updating the views resets Current, the timer and the one-shot
        // guards.
        finish();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }

    /**
     * Moves any credit gathered under Referans/<myUsername> into the user's own credit and sets
     * that entry back to "0". Status limits this to once per activity instance. If the entry is
     * missing, the exception is swallowed and Status stays 0, so a later change to Referans tries
     * again.
     */
    public void GetReferans(){
        ReferansListener=database.getReference().child("Referans").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            try {
                if (Status == 0) {
                    Double MyUsernameReferansCredit = Double.parseDouble(snapshot.child(myUsername).child("credit").getValue().toString());

                    // Example: a referral credit of 3.6 and myCredit of 100 give 103.6.
                    Double YeniCredit = MyUsernameReferansCredit + myCredit;
                    Toast.makeText(MainActivity.this, YeniCredit.toString(), Toast.LENGTH_SHORT).show();
                    database.getReference().child("Users").child(mAuth.getCurrentUser().getUid()).child("credit").setValue("" + YeniCredit);
                    Status=1;
                    database.getReference().child("Referans").child(myUsername).child("credit").setValue("0");
                    Toast.makeText(MainActivity.this, MyUsernameReferansCredit+"Your reference credit added your credid.", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){

            }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Adds ten percent of the hourly amount to Referans/<ReferansKodum>/credit, e.g. an hourly
     * amount of 36 gives 3.6. Status2 limits this to the first snapshot.
     */
    public void GiveToReferans(){
        Double VerilecekMiktar=(SaatlikKazanc/100) * 10;
        database.getReference().child("Referans").child(ReferansKodum).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(Status2==0) {
                    Status2++;
                    try {
                        Double ReferansCredit = Double.parseDouble(snapshot.child("credit").getValue().toString());
                        if(ReferansCredit==null)database.getReference().child("Referans").child(ReferansKodum).child("credit").setValue(""+VerilecekMiktar);
                        else{
                            Double YeniTutar=ReferansCredit+VerilecekMiktar;
                            database.getReference().child("Referans").child(ReferansKodum).child("credit").setValue(""+YeniTutar);
                        }

                    } catch (Exception e){
                        // A missing credit makes getValue() return null and toString() throw, so
                        // the entry starts at just this share.
                        database.getReference().child("Referans").child(ReferansKodum).child("credit").setValue(""+VerilecekMiktar);
                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Shows the user's referral code, which is their username, and offers to share it through the
     * system chooser.
     */
    public void ProfileAction(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle("Profile ");
        builder.setMessage("Hello, by inviting your friends, you also earn 10% (ten percent) of the amount each person you invite earns.\n\n" +
                "My reference code: "+myUsername+"\n" +
                "Go ahead, invite him and win.");
        builder.setPositiveButton("Invite ",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareApp =new Intent(Intent.ACTION_SEND);
                shareApp.setType("text/plain");
                shareApp.putExtra(Intent.EXTRA_TEXT, "Hey there, you gotta explore this app. It really pays a lot, my reference code'"+myUsername+"'. "+
                                getString(R.string.app_name)+"  https://play.google.com/store/apps/details?id="+
                                getApplication().getPackageName());
                startActivity(Intent.createChooser(shareApp, "Invite Your Friends!"));
            }
        });
        builder.show();
    }

    /**
     * Ends an expired package: more than 1296000 seconds (15 days) after type_start, the user is
     * told and type is reset to "0".
     */
    public void TypeFinishCheck(){

        Long CurrentTime=(System.currentTimeMillis()/1000);
        Long Fark= CurrentTime-type_Start;

        if(Fark>1296000){
            AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog);
            builder.setTitle(Html.fromHtml("Your package has endend."));
            builder.setMessage(Html.fromHtml("The package you purchased has expired. You can buy again."));
            builder.show();
            // This write fires UsersListener again, and with myType now 0, TypeFinishCheck is not
            // called again.
            database.getReference().child("Users/"+mAuth.getCurrentUser().getUid()+"/type").setValue("0");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer update views of a destroyed activity.
        if(Sayac!=null)Sayac.cancel();
        // Without a user, no listeners were attached.
        if(user==null)return;
        database.getReference().child("Users/"+user.getUid()).removeEventListener(UsersListener);
        database.getReference().child("Settings").removeEventListener(SettingsListener);
        if(KaziListener!=null)database.getReference().child("Users/"+user.getUid()+"/last_dig").removeEventListener(KaziListener);
        if(ReferansListener!=null)database.getReference().child("Referans").removeEventListener(ReferansListener);
    }

    public void GoMarket(View view){
        startActivity(new Intent(getApplicationContext(), ShopActivity.class));
    }

    public void GoOdeme(View view){
        startActivity(new Intent(getApplicationContext(), PayActivity.class));
    }


    /**
     * Elapsed times come from the device clock, so play is blocked unless automatic time zone and
     * automatic time are both on, with the time zone checked first. The blocking dialog has no
     * buttons and cannot be cancelled.
     */
    public void TimeCheck(){

        if(!isTimeZoneAutomatic(getApplicationContext())){
            AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog);
            builder.setCancelable(false);
            builder.setTitle(Html.fromHtml("<font color='#000000'>Oops!</font>"));
            builder.setMessage(Html.fromHtml("<font color='#000000'>To play the game, the time zone settings of your device must be selected as 'auto adjust'. You can make that arrangement by going to the settings. You can restart the game later.</font>"));
            builder.show();
            return;
        }

        else if(!isTimeAutomatic(getApplicationContext())){
            AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog);
            builder.setCancelable(false);
            builder.setTitle(Html.fromHtml("<font color='#000000'>Oops!</font>"));
            builder.setMessage(Html.fromHtml("<font color='#000000'>To play the game, the time and date settings of your device need to be selected as 'auto adjust'. You can make that arrangement by going to the settings. You can restart the game later.</font>"));
            builder.show();
            return;
        }


    }
    /**
     * API 17 and up read Settings.Global and older versions read Settings.System; a missing
     * setting defaults to 0 and counts as off.
     */
    public static boolean isTimeAutomatic(Context c) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Settings.Global.getInt(c.getContentResolver(),Settings.Global.AUTO_TIME, 0) == 1 :
                Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    private boolean isTimeZoneAutomatic(Context c) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Settings.Global.getInt(c.getContentResolver(),Settings.Global.AUTO_TIME_ZONE, 0) == 1 :
                Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
    }
}
