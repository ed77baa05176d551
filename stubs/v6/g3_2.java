// Stands in for the phenotype Supplier (obfuscated v6.g3_2).
package v6;

public interface g3_2 {
    Object zza();
}
