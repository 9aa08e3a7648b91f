/*
 * Shows the signed-in employee's attendance punches in a scrolling list. On creation it reads the
 * employee id and company registration number from the "dlinepay_pref" preferences and posts them
 * as a form to history.php on a background thread. It then parses the reply's "data" array into
 * AttendanceLog entries and hands them to the main thread, which appends them to logList and
 * refreshes the inner adapter. The adapter reads logList directly, so that list is only changed on
 * the main thread. The progress bar is hidden once the request ends, whether it worked or failed.
 */
package com.taldeza.dlinepay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Backing list the adapter reads during layout; it is filled once from the server reply,
     * always on the main thread.
     */
    private final List<AttendanceLog> logList = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        RecyclerView rvHistory = findViewById(R.id.rvHistory);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(adapter);

        // Missing keys become empty strings, and these are still posted rather than the request
        // being skipped.
        SharedPreferences prefs = getSharedPreferences("dlinepay_pref", MODE_PRIVATE);
        String empId = prefs.getString("empid", "");
        String companyRegNo = prefs.getString("companyregno", "");

        progressBar.setVisibility(View.VISIBLE);
        // Android forbids network I/O on the main thread, so the request runs on a plain
        // background thread.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(Constants.BASE_URL + "history.php").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // URL-encoded form body, for example empid=E1&companyregno=CR-77.
                conn.getOutputStream().write(("empid=" + URLEncoder.encode(empId, "UTF-8") + "&companyregno="
                        + URLEncoder.encode(companyRegNo, "UTF-8")).getBytes(StandardCharsets.UTF_8));

                // Lines are joined without newlines, which still leaves valid JSON.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                conn.disconnect();

                // Expects {"data": [...]} where each object has date, time, inouttype and status.
                // A missing key or a non-JSON body throws into the catch, and then nothing is
                // shown. Entries are collected in a local list first, so a failure partway leaves
                // logList untouched.
                JSONArray data = new JSONObject(sb.toString()).getJSONArray("data");
                List<AttendanceLog> logs = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    logs.add(new AttendanceLog(o.getString("date"), o.getString("time"), o.getString("inouttype"), o.getString("status")));
                }
                // RecyclerView data must change and be announced on the main thread, so both steps
                // are posted together.
                runOnUiThread(() -> {
                    logList.addAll(logs);
                    adapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after success and failure alike, because the catch swallows the exception. It
            // is posted after the list update, so the rows are added first.
            runOnUiThread(() -> progressBar.setVisibility(View.GONE));
        }).start();
    }

    /**
     * Uses no custom holder class; each bind looks up the row's views by id.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions follow logList, which keeps the order of the server's array.
            AttendanceLog log = logList.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tvDate)).setText(log.getDate());
            ((TextView) row.findViewById(R.id.tvTime)).setText(log.getTime());
            ((TextView) row.findViewById(R.id.tvType)).setText(log.getPunchType());
            ((TextView) row.findViewById(R.id.tvStatus)).setText(log.getStatus());
        }

        @Override
        public int getItemCount() {
            return logList.size();
        }
    }
}
