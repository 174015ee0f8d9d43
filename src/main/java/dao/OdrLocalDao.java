package dao;

/** OdrDatabase's DAO; only its class is named (OdrDatabase declares no getter for it). */
public interface OdrLocalDao {
}
