/*
 * Value holder for one attendance record: date, time, punch type and status are plain strings, set
 * once in the constructor and only read back through getters, with no setters.
 */
package com.taldeza.dlinepay;

public class AttendanceLog {
    private String date;
    private String time;
    private String punchType; // In / Out
    private String status;

    public AttendanceLog(String date, String time, String punchType, String status) {
        this.date = date;
        this.time = time;
        this.punchType = punchType;
        this.status = status;
    }

    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getPunchType() { return punchType; }
    public String getStatus() { return status; }
}
