/*
 * A page request whose responses wrap a PageResult. Each response's rows are merged into the
 * shared list, and has-more is derived from the total page count.
 */
package com.dorvifen.brittworldwide.page;

import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

/**
 * 列表请求对象
 *
 */
public class PageListRequest<Entity, Result extends ResultData<PageResult<Entity>>> extends PageRequest<Entity, Result> {

    public PageListRequest(DataLoader<Result> dataLoader) {
        super(dataLoader);
    }

    /**
     * 若接口返回类型为List<Entity>，可根据实体类继承实现
     */
    @Override
    protected void updateDataList(Result result) {
        PageResult<Entity> entityList = result.getData();
        addMore(entityList.getRows());
        // Pages count from 0. Example: with totalPage 3 and curPage 1, the check is 2 > 1, so more
        // pages remain; at curPage 2 it is 2 > 2, so none remain.
        setHasMore(entityList.getTotalPage() - 1 > getCurPage());
    }
}
