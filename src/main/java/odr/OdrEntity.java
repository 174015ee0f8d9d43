package odr;

/** OdrDatabase's entity; only its class is named (its 18 columns are hidden in the generated SQL). */
public class OdrEntity {
}
