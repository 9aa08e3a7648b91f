/*
 * Lets a logged-in employee record a punch In or Out tagged with the device's GPS position.
 * onCreate loads the employee's details from saved preferences and wires the buttons. Each punch
 * tap runs triggerPunch, which checks location permission, fetches the last known location and
 * passes the coordinates to sendDataToServer. sendDataToServer posts a form request on a
 * background thread and shows the server's reply. setLoading disables all three buttons while a
 * punch is in progress, and each outcome ends by calling setLoading(false).
 */
package com.taldeza.dlinepay;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class PunchActivity extends AppCompatActivity {

    private TextView tvWelcome, tvCompReg;
    private Button btnIn, btnOut, btnHistory;
    private ProgressBar progressBar;

    private FusedLocationProviderClient fusedLocationClient;
    private String empId, companyRegNo;

    /**
     * Constants.BASE_URL is fixed when Constants first loads, so changing the system property
     * later does not change this URL.
     */
    private String punchApiUrl = Constants.BASE_URL + "punch.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);

        tvWelcome = findViewById(R.id.tvWelcome);
        tvCompReg = findViewById(R.id.tvCompReg);
        btnIn = findViewById(R.id.btnIn);
        btnOut = findViewById(R.id.btnOut);
        btnHistory = findViewById(R.id.btnHistory);
        progressBar = findViewById(R.id.progressBar);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        SharedPreferences prefs = getSharedPreferences("dlinepay_pref", MODE_PRIVATE);
        // Missing id or registration number default to empty strings; a punch still sends them,
        // just as empty values.
        empId = prefs.getString("empid", "");
        String empName = prefs.getString("empname", "Employee");
        companyRegNo = prefs.getString("companyregno", "");

        tvWelcome.setText("Welcome, " + empName);
        tvCompReg.setText("Company Reg No: " + companyRegNo);

        // Punch In Click
        btnIn.setOnClickListener(v -> triggerPunch("In"));

        // Punch Out Click
        btnOut.setOnClickListener(v -> triggerPunch("Out"));

        // हिस्ट्री बटन पर क्लिक करने पर हिस्ट्री पेज खोलें
        btnHistory.setOnClickListener(v -> {
            Intent intent = new Intent(PunchActivity.this, HistoryActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Posts to the UI thread, so the worker thread in sendDataToServer and the location listeners
     * can call it directly.
     */
    private void setLoading(boolean isLoading) {
        runOnUiThread(() -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            btnIn.setEnabled(!isLoading);
            btnOut.setEnabled(!isLoading);
            btnHistory.setEnabled(!isLoading);
        });
    }

    private void triggerPunch(final String punchType) {
        // Without fine location permission, the tap only asks for it (request code 100) and
        // returns, so the user must tap again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            return;
        }

        // Buttons are disabled before the asynchronous location lookup, so a second tap cannot
        // start another punch while one is pending.
        setLoading(true);

        // getLastLocation returns a cached fix, which can be null when the device has none yet;
        // that case shows a retry toast instead of sending.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            sendDataToServer(punchType, location.getLatitude(), location.getLongitude());
                        } else {
                            setLoading(false);
                            Toast.makeText(PunchActivity.this, "Aapka GPS location fix nahi pakad raha hai. Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnFailureListener(this, e -> {
                    // A failed location lookup re-enables the buttons and shows the generic
                    // failure toast; nothing is sent.
                    setLoading(false);
                    punchFailed();
                });
    }

    private void punchFailed() {
        // Wrapped in runOnUiThread because the worker thread in sendDataToServer calls it.
        runOnUiThread(() -> Toast.makeText(this, "Punch failed. Please try again!", Toast.LENGTH_LONG).show());
    }

    private void sendDataToServer(final String type, final double lat, final double lon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(punchApiUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);

                    // Builds a URL-encoded form body, for example
                    // empid=E1&companyregno=C9&inouttype=In&empletlocation=28.61&emploglocation=77.2,
                    // where latitude and longitude are written with String.valueOf.
                    String params = URLEncoder.encode("empid", "UTF-8") + "=" + URLEncoder.encode(empId, "UTF-8") + "&" +
                            URLEncoder.encode("companyregno", "UTF-8") + "=" + URLEncoder.encode(companyRegNo, "UTF-8") + "&" +
                            URLEncoder.encode("inouttype", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8") + "&" +
                            URLEncoder.encode("empletlocation", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(lat), "UTF-8") + "&" +
                            URLEncoder.encode("emploglocation", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(lon), "UTF-8");

                    byte[] dataBytes = params.getBytes(StandardCharsets.UTF_8);
                    OutputStream os = conn.getOutputStream();
                    os.write(dataBytes);

                    // getResponseCode sends the request and waits for the reply. Only 200 counts
                    // as success; any other code, including 201, takes the failure path.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Lines are joined without their line breaks and the result is parsed as
                        // one JSON object. A body that is not JSON throws into the outer catch and
                        // shows the failure toast.
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }

                        JSONObject resJson = new JSONObject(sb.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setLoading(false) runs before the message is read, so the
                                // buttons come back even when the reply has no message field.
                                setLoading(false);
                                try {
                                    Toast.makeText(PunchActivity.this, resJson.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    // A reply without a message key shows no toast at all.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        setLoading(false);
                        punchFailed();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any error while connecting, writing, reading or parsing lands here,
                    // re-enables the buttons and shows the failure toast.
                    e.printStackTrace();
                    setLoading(false);
                    punchFailed();
                }
            }
        }).start();
    }
}
