package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

/**
 * <p>
 * viewOption实现类
 * </p>
 *
 */
public abstract class ViewOptionAction extends BasicAction {

    /**
     * mapper
     */
    public abstract DdlMapper getMapper();


    /**
     * 创建视图
     *
     * @param viewName 视图名
     * @param viewSql  视图Sql语句
     * @return 维护结果
     */
    public boolean createView(String viewName, String viewSql) {
        return getMapper().createView(viewName, viewSql);
    }

    /**
     * 修改视图
     *
     * @param viewName 视图名
     * @param viewSql  视图Sql语句
     * @return 维护结果
     */
    public boolean alertView(String viewName, String viewSql) {
        return getMapper().alertView(viewName, viewSql);
    }

    /**
     * 删除视图
     *
     * @param viewName 视图名
     * @return 维护结果
     */
    public boolean dropView(String viewName) {
        return getMapper().dropView(viewName);
    }

    /**
     * 查询视图SQL
     *
     * @param viewName 视图名
     * @return 视图SQL
     */
    public String getViewSql(String viewName) {
        return (String) getMapper().getViewSql(viewName).get("SQLTEXT");
    }

    /**
     * 检测语句是否存在错误
     *
     * @param sql 语句
     */
    public void checkSql(String sql) {
        Long sysTime = System.currentTimeMillis() / 1000;
        String viewName = "TEMP_VIEW_CHECKSQL_" + sysTime;
        try {
            String sqlCode = getViewSql(viewName);
            if (HussarUtils.isNotBlank(sqlCode)) {
                getMapper().dropView(viewName);
            }
        } catch (Exception e) {
            // 临时视图不存在时忽略
        }
        getMapper().checkSql(viewName, sql);
        getMapper().dropView(viewName);
    }

    @Override
    public void dealColumn( ColumnInfoDto column) {
    }

}
