// Stands in for Play services' task completion listener (obfuscated f7.b_2).
package f7;

public interface b_2 {
    void f(com.google.android.gms.tasks.c_2 task);
}
