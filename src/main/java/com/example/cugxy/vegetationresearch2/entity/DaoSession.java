/*
 * Session over the records database that builds one LocalRecordDao from the master's config map
 * and registers it by entity class.
 */
package com.example.cugxy.vegetationresearch2.entity;

import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session of the records database: holds the DAOs and their identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final LocalRecordDao localRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope does not change the config shared with the
        // master and with other sessions.
        DaoConfig localRecordDaoConfig = daoConfigMap.get(LocalRecordDao.class).clone();
        localRecordDaoConfig.initIdentityScope(type);
        localRecordDao = new LocalRecordDao(localRecordDaoConfig, this);
        // Registering under LocalRecord.class lets the session's generic entity calls find this
        // DAO.
        registerDao(LocalRecord.class, localRecordDao);
    }

    public LocalRecordDao getLocalRecordDao() {
        return localRecordDao;
    }
}
