/*
 * Holds one employee of the reporting line as three text fields, name, e-mail address and employee
 * id, each set on its own by a setter. None is checked, so any of them may stay null.
 */
package com.application.myperformance;

/**
 * An employee in the reporting line whose figures can be looked at.
 */
public class SalesDesigLevel {

    private String name;
    private String emailAddress;
    private String employeeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
