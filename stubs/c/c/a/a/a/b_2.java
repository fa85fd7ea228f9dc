// Stand-in for the animated dialog library's effect type (c.c.a.a.a.b_2): the entrance effects
// c_2 can play. Only Fall is used.
package c.c.a.a.a;

public enum b_2 {
    /** The dialog drops in: it shrinks from twice its size while fading in. */
    Fall
}
