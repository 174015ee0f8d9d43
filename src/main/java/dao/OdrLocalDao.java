package dao;

/** OdrDatabase's DAO. */
public interface OdrLocalDao {
}
