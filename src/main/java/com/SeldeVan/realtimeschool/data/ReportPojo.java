/*
 * Holds one attendance row as six strings that ListAdapter shows as they are: code, name, first in
 * and out, status and hours worked. Every field starts as null and changes only through its
 * setter. Nothing is parsed or checked.
 */
package com.SeldeVan.realtimeschool.data;

// One row of the daily attendance report (DailyPresent)
public class ReportPojo {
    /**
     * The capitalised field names stay private, so the getters and setters are the only way in.
     */
    private String EmpCode;
    private String EmployeeName;
    private String In1;
    private String Out1;
    private String Status;
    private String HoursWorks;

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getIn1() {
        return In1;
    }

    public void setIn1(String in1) {
        In1 = in1;
    }

    public String getOut1() {
        return Out1;
    }

    public void setOut1(String out1) {
        Out1 = out1;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getHoursWorks() {
        return HoursWorks;
    }

    public void setHoursWorks(String hoursWorks) {
        HoursWorks = hoursWorks;
    }
}
