package lunar;

/**
 * One day of the moon phase calendar. month is zero-based, as in Calendar, and age is the day of
 * the lunar month, starting at 1 on the day of the new moon.
 */
public class MoonDay {
    private int year;
    private int month;
    private int day;
    private long time;
    private int age;
    private int cycleDays;
    private double illumination;
    private double phase;

    public int getAge() {
        return age;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public long getTime() {
        return time;
    }

    public int getYear() {
        return year;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIllumination(double illumination) {
        this.illumination = illumination;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPhase(double phase) {
        this.phase = phase;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
