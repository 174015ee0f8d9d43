package odr;

/** OdrDatabase's entity. */
public class OdrEntity {
}
