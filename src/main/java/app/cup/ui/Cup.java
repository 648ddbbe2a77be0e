/*
 * Holds one cup size as a volume in millilitres, as read from and written to the database.
 */
package app.cup.ui;

public class Cup {

    public int volume = 0;

    public Cup(int volume) {
        this.volume = volume;
    }
}
